/*
 * Holds one video id string; the no-argument constructor leaves it null.
 */
package goko.vbt;

public class Video {

    String _video_id;

    public Video(){

    }

    public Video(String video_id){
        this._video_id = video_id;
    }

    public String get_video_id(){
        return this._video_id;
    }

}

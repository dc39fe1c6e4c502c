/*
 * Shows a one-button error dialog from within the constructor, with the text chosen by an integer
 * id; the object itself holds no state.
 */
package goko.vbt;

import android.content.Context;

public class Error {
	
	// ================= NUR SELBSTERKLAERENDE FEHLER BITTE !!!

	public Error(){
		
	}
	
	public Error(int Error_id, Context context){
		// Ids 1 to 3 show the same server-communication message, id 4 a data-processing message,
		// and any other id shows nothing.
		switch (Error_id) {		
		case 1: 
			new Dialogbuilder().Dialogbuilder_error_one(context, "Es gab ein Problem bei der Kommunikation mit dem Server. Probier es bitte später nochmal.", "Serverprobleme ...");
			break;
		case 2: 
			new Dialogbuilder().Dialogbuilder_error_one(context, "Es gab ein Problem bei der Kommunikation mit dem Server. Probier es bitte später nochmal." , "Serverprobleme ...");
			break;
		case 3: 
			new Dialogbuilder().Dialogbuilder_error_one(context, "Es gab ein Problem bei der Kommunikation mit dem Server. Probier es bitte später nochmal." , "Serverprobleme ...");
			break;
		case 4: 
			new Dialogbuilder().Dialogbuilder_error_one(context, "Die Daten vom Server konnten nicht richtig verarbeitet werden. Probier es bitte später nochmal.", "Serverprobleme ...");
			break;
		default:
			break;
		}
	}
}

package application;

/**
 * English and Swedish UI texts in two tables that share one index scheme. Callers use fixed
 * numbers, for example 58-63 for navigator tooltips and 64-67 for the score panel.
 */
public class Texts {
	/**
	 * Entries 68 and 69 are empty placeholders that keep the message block starting at 70. Numbers
	 * in comments inside that block count from 70, so "message 5" is index 75. The final "" is
	 * index 93. Inserting or removing an entry shifts every later index.
	 */
	String[] te = {
		// 0-5: Menu alternatives
		"Start a new game", "Quit game", "Statistics", "Settings", "Help and about", "End this nightmare",   

		// 6-7: Text field messages
		"Error reading setup file ",							// 6
		"Click Play button to start a new game",
							 
		// 8-15: Game result messages
		"You are a winner!",									// 8,win
		"You lose this game!",									// 9,lose
		"You're pathetic!",										// 10,pathetic
		"OK - well done!",										// 11,ok
		"Sorry - try again!",									// 12,sorry
		"Hmm - another loss, I'm afraid. Quit?",				// 13,another
		"Confirmation",											// 14,confirm
		"Closing program",										// 15,closing

		// 16-19: Yes/No dialogs
		"Wanna save the game?",									// 16,save
		"Yes",													// 17,yes
		"No",													// 18,no
		"Cancel",												// 19,cancel
		
		// 20-25: Load/play messages
		"Loading saved game...",								// 20,loading game
		"Cannot read saved game file!",							// 21,no open sdf
		"Not a legal move!",									// 22,invalid move
		"You're not allowed to deal cards with an empty column",// 23,empty column
		"Suite completed!",										// 24,suite completed
		"New game started",										// 25,new game
		
		// 26-27: Options/settings
		"Game settings",										// 26,options
		"Language:",											// 27,language
		
		// 28-32: Game properties
		"Card suits:",											// 28,Card/suit
		"Show column markers",									// 29,markers
		"Allow turning hidden cards (cheat)",					// 30,turnable
		"Sound effects",										// 31,sound
		"  Activate",											// 32,sound
		
		// 33-40: Card decks
		"Card decks",											// 33,deck
		"Background",											// 34,Background
		"Choose a card deck",									// 35,definePics
		"Cardbacks",											// 36,cardbacks
		"Choose cardbacks",										// 37,chooseCB
		"Choose background",									// 38,chooseBG
		"Click image to select",								// 39,clickimg
		"Close",												// 40,close
		
		// 41-43: Help/about
		"When you don't",										// 41,about
		"have anything useful to do...",						// 42,helpabout
		"Help",													// 43,help
		
		// 44-51: Scoring
		"Scoring",												// 44,stat
		"Last score:",											// 45,us
		"High score:",											// 46,them
		"In a row",												// 47,inARow
		"Winning streak:",										// 48,plus
		"Losing streak:",										// 49,minus
		"Present:",												// 50,tot
		"Totals",												// 51,totals

		// 52-57: Win/lose results
		"Wins:",												// 52,you win
		"Losses:",												// 53,you lose
		"Win ratio:",											// 54,ratio
		"Trend",												// 55,trend
		"Reset",												// 56,reset
		" - new record!",										// 57,new record
		
		// 58-63: Navigator tooltips
		"Reset puzzle",											// 58,reset game
		"Backward",												// 59,step backward
		"Mark state",											// 60,mark state
		"Return to mark",										// 61,return to mark
		"Forward",												// 62,step forward
		"To last state",										// 63,to last state

		// 64-67: Status panel
		"Suits left:",											// 64,Suits left
		"Score:",												// 65,Score
		"Time:",												// 66,Time
		"Game nr: ",											// 67,Game nr
		"", "",													// 68-69, unused
		
		// 70-92: Messages
		"Go buy a lottery ticket!",								// 0, message 0
		"What incredible luck!!!", "Not exactly fast, are we?",
		"Nice going!", "That was soo good!",
		"Sheer luck!!!",										// 5
		"Get a life!!!", "Not too bad!",						// 6-7
		"Piece of cake!", "Why don't you quit now!",
		"Sorry, but you're a loser!",							// 10
		"That was really lousy!", "Consider this as time lost!",
		"Hmmm, you know the rules?", "You're a joke!",
		"Bad luck, maybe?",										// 15
		"Get a life!", "My grandma plays better!", 
		"It's not that easy!", "You'd better quit now!",
		"Your record sucks!",									// 20
		"Aren't you ashamed?", "Nothing to brag about!",
		""
	};
	
	/**
	 * Must line up index for index with te, because get reads whichever table is selected with the
	 * same number.
	 */
	String[] ts = {
			// 0-5: Menu alternatives
			"Starta ett nytt spel", "Avsluta spelet", "Statistik", "Inställningar", "Hjälp och Om", "Avsluta den här mardrömmen",

			// 6-7: Text field messages
			"Fel vid inläsning av config-filen ",				// 6
			"Klicka på Spela-knappen för att starta ett nytt spel",

			// 8-15: Game result messages
			"Du är en vinnare!",								// 8,win
			"Det här spelet förlorar du!",						// 9,lose
			"Du är patetisk!",									// 10,pathetic
			"OK - bra gjort!",									// 11,ok
			"Sorry - försök igen!",								// 12,sorry
			"Hmm - en ny förlust är jag rädd. Avsluta?",		// 13,another
			"Bekräftelse",										// 14,confirm
			"Avslutar programmet",								// 15,closing
				
			// 16-19: Yes/No dialogs
			"Vill du spara spelet?",							// 16,save
			"Ja",												// 17,yes
			"Nej",												// 18,no
			"Avbryt",											// 19,cancel

			// 20-25: Load/play messages
			"Laddar sparat spel...",							// 20,loading game
			"Kan inte läsa in sparat spel!",					// 21,no open sdf
			"Felaktigt drag!",									// 22,invalid move
			"Du får inte dela ut kort när en kolumn är tom",	// 23,empty column
			"Sviten komplett!",									// 24,suite completed!
			"Nytt spel startat",								// 25,new game
			
			// 26-27: Options/settings
			"Spelet",											// 26,options
			"Språk:",											// 27,language
			
			// 28-32: Game properties
			"Kortsviter:",										// 28,Card/suit
			"Visa kolumn-markeringar",							// 29,markers
			"Tillåt vändning av gömda kort (fusk)",				// 30,turnable
			"Ljudeffekter",										// 31,sound
			"  Aktivera",										// 32,sound
			
			// 33-40: Card decks
			"Spelkort",											// 33,deck
			"Bakgrund",											// 34,Background
			"Välj en kortlek",									// 35,definePics
			"Baksidor",											// 36,cardbacks
			"Välj baksida",										// 37,chooseCB
			"Välj bakgrund",									// 38,chooseBG
			"Klicka på bilden för att välja",					// 39,clickimg
			"Stäng",											// 40,close
			
			// 41-43: Help/about
			"När du inte har",									// 41,about
			"något vettigare att göra...",						// 42,helpabout
			"Hjälp",											// 43,help
			
			// 44-51: Scoring
			"Poäng",											// 44,stat
			"Senaste:",											// 45,us
			"Högsta:",											// 46,them
			"I rad",											// 47,inARow
			"Vinster:",											// 48,plus
			"Förluster:",										// 49,minus
			"Senast:",											// 50,tot
			"Totalt",											// 51,totals

			// 52-57: Win/lose results
			"Vinster:",											// 52,you win
			"Förluster:",										// 53,you lose
			"Vinstandel:",										// 54,ratio
			"Trend",											// 55,trend
			"Nollställ",										// 56,reset
			" - rekord!",										// 57,new record
			
			// 58-63: Navigator tooltips
			"Återställ pusslet",								// 58,reset game
			"Bakåt",											// 59,step backward
			"Markera läge",										// 60,mark state
			"Åter markerat läge",								// 61,return to mark
			"Framåt",											// 62,step forward
			"Åter sista läge",									// 63,to last state

			// 64-67: Status panel
			"Sviter kvar:",										// 64,Suits left
			"Poäng:",											// 65,Score
			"Tid:",												// 66,Time
			"Spel nr: ",										// 67,Game nr
			"", "",												// 68-69, unused

			// 70-92: Messages
			"Köp en lott!",										// 0, message 0
			"Snacka om tur!!!", "Du är inte snabb, direkt",
			"Snyggt jobbat!", "Det där var såå bra!",
			"Ren tur!!!",										// 5
			"Skaffa ett liv!!!", "Inte så dåligt!",				// 6-7
			"Lätt som en plätt!", "Varför inte lägga av nu?",  
			"Sorry, men du är en loser!",						// 10	
			"Det där var riktigt uselt!", "Se det här som förlorad tid!",
			"Hmmm, kan du reglerna?", "Du är ett skämt!",
			"Ren otur, kanske?",								// 15
			"Skaffa ett liv!", "Min mormor spelar bättre!",
			"Inte så lätt - tydligen!", "Varför inte lägga av nu?",
			"Ditt rekord suger!",								// 20
			"Borde du inte skämmas?", "Inget att skryta om!",
			""
	};
	
	/**
	 * Stays null until setLang is called, so get before setLang throws NullPointerException.
	 */
	String[] t;
	
	/**
	 * 0 selects English. Any other value, negative ones included, selects Swedish.
	 */
	public void setLang(int l) {
		if (l == 0) t = te;
		else t = ts;
	}
	
	/**
	 * There is no range check. An index outside 0 to 93 throws ArrayIndexOutOfBoundsException.
	 */
	public String get(int tnr) {
		return t[tnr];
	}
}

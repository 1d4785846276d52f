/*
 * Modal deck picker opened from the settings dialog: it scans res/ for deck directories, shows one
 * sample card of each in a four-column grid and moves a frame marker onto the clicked card. OK
 * switches the board to the chosen deck through changeDeck and updates the settings dialog's
 * preview, but only when the choice differs from G.deckName; Cancel just hides the window. The
 * constructor builds everything once, and setup must run before each showing to place the window
 * and the marker. One mouse-pressed filter serves both buttons and every card view, telling them
 * apart by node id.
 */
package application;

import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

// DeckChooser class

public class DeckChooser extends Stage {
	MainPane M;
	Game G;
	Texts T;
	String deckLib = "res/";
	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(400,210);
	DialogSettings settdlg;
	Text header;        // font comic26
	Button OKBtn = new Button("OK");
	Button cancelBtn = new Button();  
	ImageView marker;
	Font comic12 = Font.font("Comic Sans MS",FontWeight.NORMAL,12);
	Font comic16 = Font.font("Comic Sans MS",FontWeight.NORMAL,16);
	Font comic26 = Font.font("Comic Sans MS",FontWeight.NORMAL,26);
	Cursor hand = Cursor.HAND;
	
	/**
	 * Deck directory names in the order dir.list returned them; index i here matches the image at
	 * cards index i and the view whose id is i.
	 */
	String[] dirnames;
	String[] filenames;
	ArrayList<Image> cards = new ArrayList<Image>();
	/**
	 * Index of the selected deck; it stays 0 when no directory name equals G.deckName, so the
	 * first deck is marked then.
	 */
	int cardix;
	
	/**
	 * Exceptions from init are only printed, so the dialog may be left partly built.
	 */
	public DeckChooser(DialogSettings dlg) {
		super(StageStyle.UTILITY);
		settdlg = dlg;
		M = dlg.M;
		G = dlg.G;
		T = M.texts;
		stage = this;
		try {    
			init();
		} catch(Exception e) { e.printStackTrace();  }
	}
	private void init(){
		setTitle(T.get(33));
		Scene scene = new Scene(pane,wSize.width,wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);      
		header = new Text(T.get(35));
		header.setFont(comic26);        
		header.relocate(80, 5);
		pane.getChildren().add(header);	
		// cell marker  
		marker = new ImageView(new Image(new File("res/images/frame.png").toURI().toString()));        
		pane.getChildren().add(marker);	
		// read decks and their card images 
		getDecks();                
		// buttons
		OKBtn.setPrefWidth(55);
		OKBtn.relocate(125,170);
		OKBtn.setCursor(hand);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(OKBtn);
		cancelBtn.setText(T.get(19));
		cancelBtn.setPrefWidth(55);
		cancelBtn.relocate(195,170);
		cancelBtn.setCursor(hand);
		cancelBtn.setId("cancel");
		cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(cancelBtn);
	}
	
	public void setup() {
		setX(settdlg.getX() + 85);
		setY(settdlg.getY() + 165);
		// Marker cell for cardix is column cardix%4, row cardix/4; e.g. cardix 5 gives (80,149), 5
		// px left of and 6 px above the card view at (85,155), so the frame surrounds that card.
		int x = (cardix%4)*70 + 10;
		int y = (cardix/4)*95 + 54;
		marker.relocate(x,y);
	}
	private void getDecks() {
		File dir = new File(deckLib);
		dirnames = dir.list(new DeckFilter());
		for (int i=0; i<dirnames.length; i++) {      // loop found deck_ directories
			// S12.png inside each deck directory serves as that deck's sample card.
			Image image = new Image(new File(
					deckLib+dirnames[i]+"/S12.png")
					.toURI().toString());
			ImageView view = new ImageView();
			view.setPreserveRatio(true);
			view.setFitHeight(82);
			view.setImage(image);
			view.setCursor(hand);
			// Preselect the deck the game currently uses.
			if (dirnames[i].compareTo(G.deckName)==0) cardix = i;
			view.setId(Integer.toString(i));
			view.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
			int x = (i%4)*70 + 15;
			view.relocate(x,(i/4)*95 + 60);    
			pane.getChildren().add(view);	
			cards.add(image);
		}
	}
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent event) {
			Node source = (Node) event.getSource();
			String id = source.getId();
			switch(id) {
			case "cancel":
				stage.hide();
				break;
			case "OK":
				// When the chosen deck is already in use, changeDeck is skipped and the dialog
				// only hides.
				if(dirnames[cardix].compareTo(G.deckName) != 0) {
					settdlg.deckImg.setImage(cards.get(cardix));
					M.board.changeDeck(dirnames[cardix]);
				}
				stage.hide();
				break;
			default:
				// Card views carry their index as id, so any id other than OK or cancel is parsed
				// back into an index.
				cardix = Integer.parseInt(id);
				marker.relocate((cardix%4)*70 + 10,(cardix/4)*95 + 54);
			}
		}
	};   
	public class DeckFilter implements FilenameFilter {
	    @Override 
	    public boolean accept(File dir, String name) {
	        // matches needs the whole name to fit: "deck", then any number of underscores, then
	        // anything, so every name starting with "deck" passes.
	        return name.matches("deck_*.*");
	    }
	}
	
}// end class DeckChooser

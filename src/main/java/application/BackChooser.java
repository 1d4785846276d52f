/*
 * Shows a modal window that lets the player pick a card back from the PNG files in res/backs/ and
 * applies the choice to the board. The constructor builds the window once: a header, a frame
 * marker and a four-column grid of thumbnails, one per matching file. setup() must be called
 * before each showing; it places the window next to the settings dialog and moves the marker onto
 * the back currently in use. One shared mouse handler serves both buttons and all thumbnails. Each
 * node's id tells the handler which control was pressed, and cardix carries the selection between
 * clicks.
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

public class BackChooser extends Stage
{
	static final long serialVersionUID = 42;
	MainPane M;
	Game G;
	Texts T;
	String backLib = "res/backs/";
	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(297,385);
	DialogSettings settdlg;
	Text header; 
	Button testButton = new Button("Test");
	Button OKBtn = new Button("OK");
	Button cancelBtn = new Button();
	ImageView marker;
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16);
	Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);
	Cursor hand = Cursor.HAND;
	String filenames[];
	ArrayList<Image> cards = new ArrayList<Image>();
	/**
	 * Index into filenames and cards of the selected back; it stays 0 when no file's first three
	 * characters match G.backName.
	 */
	int cardix;
	
	public BackChooser(DialogSettings dlg)
	{
		super(StageStyle.UTILITY);
		settdlg = dlg;
		M = dlg.M;
		G = dlg.G;
		T = M.texts;
		stage = this;
		// create the GUI components
		try
		{
			init();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void init()
	{
		// setup a stage:
		this.setTitle(T.get(36));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		// dialog header:
		header = new Text(T.get(37));
		header.setFont(comic26);
		header.relocate(40.0, 5.0);
		pane.getChildren().add(header);
		//ImageView marker:
		marker = new ImageView(
				new Image(new File("res/images/frame.png").toURI().toString()));
		// Added before the thumbnails, so every card view added later is drawn on top of it.
		pane.getChildren().add(marker);
		//card backs:
		getBacks();
		// OK button:
		OKBtn.setPrefWidth(55.0);
		OKBtn.relocate(80.0, 350.0);
		OKBtn.setCursor(hand);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(OKBtn);
		// cancel button:
		cancelBtn.setText(T.get(19));
		cancelBtn.setPrefWidth(55.0);
		cancelBtn.relocate(160.0, 350.0);
		cancelBtn.setCursor(hand);
		cancelBtn.setId("cancel");
		cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(cancelBtn);
	}

	public void setup()
	{
		this.setX(settdlg.getX() + 170);
		this.setY(settdlg.getY() + 60);
		// Same grid as the thumbnails, shifted 5 px left and 6 px up so the frame surrounds the
		// card; cardix 5 gives column 1, row 1, so x = 80 and y = 149 against the card's 85, 155.
		int x = ((cardix % 4) * 70) + 10;
		int y = ((cardix / 4) * 95) + 54;
		marker.relocate(x, y);
	}
	
	private void getBacks()
	{
		File f = new File(backLib);
		// Only names accepted by BackFilter are listed, and the array order fixes each back's grid
		// slot and its index in cards.
		filenames = f.list(new BackFilter());
		for(int i = 0; i < filenames.length; i++)
		{
			Image image = new Image(
					new File(backLib + filenames[i]).toURI().toString());
			ImageView view = new ImageView();
			view.setPreserveRatio(true);
			view.setFitHeight(82.0);
			view.setImage(image);
			view.setCursor(hand);
			// The first three characters of a name such as B07.png are compared with the stored
			// back name.
			if(filenames[i].substring(0, 3).compareTo(G.backName) == 0)
				cardix = i;
			// The handler's default case turns this index string back into cardix.
			view.setId(Integer.toString(i));
			view.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
			int x = ((i % 4) * 70) + 15;
			int y = ((i / 4) * 95) + 60;
			view.relocate(x, y);
			pane.getChildren().add(view);
			cards.add(image);
		}
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{
		public void handle(MouseEvent e)
		{
			Node source = (Node)e.getSource(); 
		    String id = source.getId();
		    // Ids are "OK", "cancel" or a thumbnail's index, so any other id is parsed as a
		    // number.
		    switch(id)
		    {
		    	case "OK":
		    		if(filenames[cardix].compareTo(G.backName) != 0)
		    		{
			    		settdlg.backImg.setImage(cards.get(cardix));
			    		// The board receives the three-character back name, not the file name.
			    		M.board.changeBack(filenames[cardix].substring(0,3));
		    		}
			    	stage.hide();
			    	break;
		    	case "cancel":
		    		stage.hide();
		    		break;
		    	default:
		    		cardix = Integer.parseInt(id);
		    		marker.relocate((cardix % 4) * 70 + 10, cardix / 4 * 95 + 54);
		    		break;
		    }
		}
	};

	public class BackFilter implements FilenameFilter 
	{
		@Override
		public boolean accept(File dir, String name) 
		{
			// Accepts a B followed by two digits and then png, for example B07.png.
			return(name.matches("B[0-9]{2}.png"));
		}
	}

}

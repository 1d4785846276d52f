/*
 * Shows a modal window for browsing the backgrounds in M.bgList one at a time and applying one to
 * the game. Left and right arrows step through the list and wrap around at both ends, and a
 * counter shows the position, such as "3/8". Browsing alone changes nothing: only a click on the
 * preview stores the index in G.newbgnr, asks MainPane to apply it and updates the settings
 * dialog's thumbnail. The close button only hides the window, so the instance can be reused.
 * setup() is called before each showing to position the window and resync the preview with the
 * background in use.
 */
package application;

import java.awt.Dimension;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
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

public class BgChooser extends Stage
{
	MainPane M;
	Game G;
	Texts T;
	DialogSettings settdlg;
	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(320,265);
	Text header; 
	ImageView prev = new ImageView();
	ImageView next = new ImageView();
	Text tix = new Text();
	Button closeButton; 
	ImageView bgImg = new ImageView();
	Label txt1;
	Image bgIcon;
	/**
	 * bixMax is the last valid index into M.bgList, and bix is the index now previewed, kept
	 * within 0..bixMax.
	 */
	int bixMax, bix;
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16);
	Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);
	String[] filenames;
	String viewing;
	Cursor hand = Cursor.HAND;
	
	public BgChooser(DialogSettings dlg)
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
		this.setTitle(T.get(34));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		//set fields:
		bixMax = M.bgList.size() - 1;
		bix = G.bgnr;
		// dialog header:
		header = new Text(T.get(38));
		header.setFont(comic26);
		header.relocate(40.0, 5.0);
		pane.getChildren().add(header);
		// The preview starts on the background the game already uses, G.bgnr.
		bgImg.setImage(M.bgList.get(bix));
		bgImg.setCursor(hand);
		bgImg.setId("bg");
		bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
        bgImg.relocate(93.0, 90.0);
        pane.getChildren().add(bgImg);
        //previous bg button:
        String imgname = M.glib + "arrow-left.png";
        Image pi = new Image(imgname);
        prev.setImage(pi);
        prev.setCursor(hand);
        prev.setId("prev");
        prev.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		prev.relocate(12.0, 110.0);
		pane.getChildren().add(prev);
		//next bg button:
        imgname = M.glib + "arrow-right.png";
        Image ni = new Image(imgname);
        next.setImage(ni);
        next.setCursor(hand);
        next.setId("next");
        next.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
 		next.relocate(270.0, 110.0);
		pane.getChildren().add(next);
		//background index text:
		tix.relocate(141.0, 63.0);
		tix.setFont(comic12);		
		// Shown one-based, so index 0 appears as "1/8".
		viewing = String.format("%d/%d", bix + 1, bixMax + 1);
		tix.setText(viewing);
		pane.getChildren().add(tix);
		// background info text:
		txt1 = new Label(T.get(39));
		txt1.relocate(50.0, 188.0);
		txt1.setPrefWidth(220.0);
		txt1.setAlignment(Pos.CENTER);
		txt1.setFont(comic12);
		pane.getChildren().add(txt1);
		// close button:
		closeButton = new Button(T.get(40));
		closeButton.relocate(125.0, 225.0);
		closeButton.setPrefWidth(55.0);
		closeButton.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		closeButton.setCursor(hand);
		closeButton.setId("close");
		pane.getChildren().add(closeButton);
	}

	public void setup()
	{
		this.setX(settdlg.stage.getX() + 57);
		this.setY(settdlg.stage.getY() + 80);
		// If the player browsed away without applying, the window would reopen on the last
		// previewed image; this resets it to the background actually in use.
		if(bix != G.bgnr)		// change background image only
		{
			bix = G.bgnr;
			viewing = String.format("%d/%d", bix + 1, bixMax + 1);
			tix.setText(viewing);
			bgImg.setImage(M.bgList.get(bix));
		}
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{
		public void handle(MouseEvent e)
		{
			Node source = (Node)e.getSource(); 
		    String id = source.getId();
		    switch(id)
		    {
		    	case "bg":
		    		// Applying goes through G.newbgnr and M.setBgImage, not by writing G.bgnr
		    		// here.
		    		G.newbgnr = bix;
		    		M.setBgImage();
		    		// Keeps the settings dialog's thumbnail in step with the background just
		    		// applied.
		    		settdlg.bgImg.setImage(M.bgList.get(G.newbgnr));
			    	break;
		    	case "prev":
		    		bix--;
		    		// Stepping back from the first image wraps to the last: bix 0 becomes bixMax,
		    		// shown as "8/8" with 8 backgrounds.
		    		if(bix < 0)
		    			bix = bixMax;
		    		viewing = String.format("%d/%d", bix + 1, bixMax + 1);
		    		tix.setText(viewing);
		    		bgImg.setImage(M.bgList.get(bix));
		    		break;
		    	case "next":
		    		bix++;
		    		// Stepping past the last image wraps to the first.
		    		if(bix > bixMax)
		    			bix = 0;
		    		viewing = String.format("%d/%d", bix + 1, bixMax + 1);
		    		tix.setText(viewing);
		    		bgImg.setImage(M.bgList.get(bix));
		    		break;
		    	case "close":
		    		stage.hide();
		    		break;
		    }
		}
	};

}

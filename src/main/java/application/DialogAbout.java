/*
 * Undecorated modal About box showing a logo, text lines from Texts, Help and OK buttons, and a
 * bordered panel in which three card images bounce around. init builds the layout and gives each
 * card a random start point and step; setup places the window relative to the main stage and
 * starts a 25 ms Timeline whose handler calls moveCards on every tick. Both buttons stop that
 * Timeline before hiding, and Help then opens the help view through M.showHelp, so setup must have
 * run before either button is pressed.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

// DialogAbout class

public class DialogAbout extends Stage {

	MainPane M;
	Texts T;

	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(280,415);

	ImageView logo;
	Pane cardPanel = new Pane();
	Text txt1a = new Text();  
	Text txt1b = new Text();    
	Pane cPanel = new Pane();   
	Text txt2 = new Text("Programmer: J. Doe");
	Text txt3 = new Text("Version 1.8.2");
	Text txt4 = new Text("Feb 2024");

	Button helpBtn;
	Button OKBtn = new Button("OK");

	Font comic12 = Font.font("Comic Sans MS",FontWeight.NORMAL,12);
	Font comic11 = Font.font("Comic Sans MS",FontWeight.NORMAL,11);

	Cursor hand = Cursor.HAND;

	Color bgcolor = Color.web("#B0C0E8");    
	Timeline cardLine;
	Image icon;
	ImageView[] cards = new ImageView[3];
	/**
	 * Seeded from the clock so start positions and steps differ between runs.
	 */
	Random generator = new Random(System.currentTimeMillis());
	/**
	 * Top-left positions of the three cards inside cardPanel, each paired with the step dx[i],
	 * dy[i] in pixels per tick.
	 */
	Point[] p = new Point[3];
	String[] cardnames = {"MC05","MH01","MS12"};
	int[] dx = new int[3];
	int[] dy = new int[3];
	int maxx, maxy;

	public DialogAbout(MainPane m) {
		super(StageStyle.UNDECORATED);
		M = m;
		T = M.texts;
		stage = this;
		try {    
			init();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void init() throws Exception {     
		setTitle("About SpiderFX");
		pane.setStyle("-fx-border-color: black");
		Scene scene = new Scene(pane,wSize.width,wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);

		// logo image from file like "names.png"
		Image li = new Image(M.glib+"names.png");
		logo = new ImageView();
		logo.setImage(li);        
		logo.relocate(13,11);      
		pane.getChildren().add(logo);

		txt1a.setText(T.get(41));
		txt1a.relocate(90,72);
		txt1a.setFont(comic12);
		pane.getChildren().add(txt1a);  

		txt1b.setText(T.get(42));      
		txt1b.relocate(65,88);
		txt1b.setFont(comic12);
		pane.getChildren().add(txt1b);  

		txt2.relocate(65,320);
		txt2.setFont(comic12);
		pane.getChildren().add(txt2);

		txt3.relocate(65,340);
		txt3.setFont(comic12);
		pane.getChildren().add(txt3);  

		txt4.relocate(155,340);
		txt4.setFont(comic12);
		pane.getChildren().add(txt4); 

		helpBtn = new Button(T.get(43));      
		helpBtn.setPrefWidth(55);
		helpBtn.relocate(70,375);
		helpBtn.setCursor(hand);
		helpBtn.setId("HELP");
		helpBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(helpBtn);      
		OKBtn.setPrefWidth(55);
		OKBtn.relocate(150,375);
		OKBtn.setCursor(hand);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(OKBtn);    

		cardPanel.setPrefSize(250,200);
		cardPanel.relocate(13,110);	
		cardPanel.setStyle("-fx-border-color: black; -fx-background-color: #B0C0E8");    
		pane.getChildren().add(cardPanel);
		for (int i=0; i<3; i++) {
			icon = new Image(M.glib+cardnames[i]+".jpg");      		
			cards[i] = new ImageView(icon);
			cardPanel.getChildren().add(cards[i]);
			// Start coordinates 0..149 lie inside both bounds maxx and maxy, so no card starts out
			// of range.
			p[i] = new Point(generator.nextInt(150),generator.nextInt(150)); 
			cards[i].relocate(p[i].x,p[i].y);            
			// nextInt(5)-2 yields -2..2; a zero is replaced (dx by 1, dy by -1) so every card
			// moves on both axes from the start.
			dx[i] = generator.nextInt(5)-2;
			if (dx[i]==0) dx[i] = 1;
			dy[i] = generator.nextInt(5)-2;
			if (dy[i]==0) dy[i] = -1;              
		}
		// Largest top-left coordinates allowed in cardPanel; moveCards pulls a card back one pixel
		// inside once it passes them.
		maxx = 214;
		maxy = 152; 
	}// end init
	public void setup() {
		this.setX(M.stage.getX()+475);
		this.setY(M.stage.getY()+235);
		// A single 25 ms KeyFrame repeated indefinitely gives about 40 moves per second; the
		// Timeline is created here rather than in init, so each setup starts a fresh animation.
		cardLine = new Timeline(new KeyFrame(Duration.millis(25),cardHandler));
		cardLine.setCycleCount(Timeline.INDEFINITE);
		cardLine.play();
	}
	/**
	 * Each tick adds the step on each axis; on crossing a bound the card is set one pixel inside
	 * and gets a new step pointing back, e.g. x 213 with dx 2 becomes 215 > 214, so x becomes 213
	 * and dx becomes -1 or -2.
	 */
	public void moveCards() {    	
		for (int i=0; i<3; i++) {
			p[i].x += dx[i];
			if (p[i].x < 0) {
				p[i].x = 1;
				dx[i] = generator.nextInt(2)+1;
				// After a bounce off the left edge there is a one-in-four chance the vertical
				// direction flips too.
				if (generator.nextInt(4)<1) dy[i] *= -1; // direction change
			}
			else if (p[i].x > maxx) {
				p[i].x = maxx-1;
				// nextInt(2)-2 gives -2 or -1, so the card always heads back left.
				dx[i] = generator.nextInt(2)-2;
			}
			p[i].y += dy[i];
			if (p[i].y < 0) {
				p[i].y = 1;				
				dy[i] = generator.nextInt(2)+1;
				if (generator.nextInt(4)<1) dx[i] *= -1; // direction change
			}
			else if (p[i].y > maxy) {
				p[i].y = maxy-1; 
				dy[i] = generator.nextInt(2)-2;
			}

			cards[i].relocate(p[i].x,p[i].y);
		}    	    	
	}
	EventHandler<MouseEvent> pressedHandler = 
		new EventHandler<MouseEvent>() {
		public void handle(MouseEvent event) {
			Node source = (Node) event.getSource();   
			String id = source.getId();
			switch(id) {
			case "HELP":
				// Stop the animation before hiding so its handler no longer moves the cards of the
				// hidden dialog.
				cardLine.stop();
				stage.hide();
				M.showHelp();
				break;
			case "OK":
				cardLine.stop();
				stage.hide();
				break;
			}
		}
	};       
	EventHandler<ActionEvent> cardHandler = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent event) {        	
			// move 3 cards
			moveCards();
		}
	}; 	     
}// end class DialogAbout

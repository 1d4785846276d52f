/*
 * Shows a modal utility window with the score, streak, win/loss and trend statistics held in Game,
 * placed relative to the main window. The constructor lays out every caption and value label once,
 * through init. setup must run before each showing, because it positions the window and copies the
 * current numbers into the labels. Reset zeroes the statistics in Game and then re-runs setup to
 * redisplay them. OK or the close box hides the stage, and hiding after a game-over showing calls
 * board.spreadCards.
 */
package application;

import java.awt.Dimension;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

/**
 * Statistics dialog. setup refreshes every value from Game before each showing; closing a
 * game-over showing gathers the cards so that a new game can be started.
 */
public class DialogStat extends Stage {
	MainPane M;
	Game G;
	Texts T;
	/**
	 * Inside the anonymous handlers `this` is the handler, so they reach the stage through this
	 * field.
	 */
	Stage stage;
	Pane pane = new Pane();
	/**
	 * Scene size in pixels; the buttons at y 350 fit inside the 390 px height.
	 */
	Dimension wSize = new Dimension(300,390);

	Label lblA = new Label(), lblS = new Label(), lblH = new Label(), lblT = new Label();
	Label a1Label = new Label(), a2Label = new Label();
	Label s1Label = new Label(), s2Label = new Label(), s3Label = new Label();
	Label h1Label = new Label(), h2Label = new Label(), h3Label = new Label();
	Label a1Value = new Label(), a2Value = new Label();
	Label s1Value = new Label(), s2Value = new Label(), s3Value = new Label();
	Label h1Value = new Label(), h2Value = new Label(), h3Value = new Label();
	Label trend = new Label();

	Button resetBtn = new Button();
	Button OKBtn = new Button("OK");

	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);
	Cursor hand = Cursor.HAND;

	/**
	 * Set by setup and cleared by hiddenHandler, so the cards are spread only once for each
	 * game-over showing.
	 */
	boolean gameOver;

	public DialogStat(MainPane parent) {
		super(StageStyle.UTILITY);
		M = parent;
		G = M.game;
		T = M.texts;
		stage = this;
		// If init throws, for example because application.css is not found next to the class, the
		// trace is printed and the dialog still exists, only partly built.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception {
		setTitle(T.get(2));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		pane.setStyle("-fx-background-color: #a0a070");
		this.setScene(scene);
		this.setResizable(false);
		// Modality has to be set before the stage is first shown, and APPLICATION_MODAL blocks
		// input to the game window while the dialog is open.
		this.initModality(Modality.APPLICATION_MODAL);
		// OK and the window's close box both hide the stage.
		this.addEventHandler(WindowEvent.WINDOW_HIDDEN, hiddenHandler);

		// Captions at x 20 (sections) and 30 (values' captions), values at x 170, rows 20 px apart
		// and 26 px before a section.
		Label[] captions = {lblA, a1Label, a2Label, lblS, s1Label, s2Label, s3Label, lblH, h1Label, h2Label, h3Label, lblT};
		// Text indexes for T.get, in the same order as captions.
		int[] texts = {44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55};
		// A null entry marks a section heading, which gets the bold font, x 20 and no value label.
		Label[] values = {null, a1Value, a2Value, null, s1Value, s2Value, s3Value, null, h1Value, h2Value, h3Value, null};
		int y = 12;
		for (int i = 0; i < captions.length; i++) {
			// Starting at 12, y runs 32 and 52 for the score rows, 78 for the next heading, then
			// 98, 118 and 138, then 164, 184, 204 and 224, and finally 250 for the trend heading.
			// The trend text at 272 sits 22 px below that last heading.
			y += i == 0 ? 0 : values[i] == null ? 26 : 20;
			captions[i].setText(T.get(texts[i]));
			captions[i].setFont(values[i] == null ? comic13b : comic12);
			captions[i].relocate(values[i] == null ? 20 : 30, y);
			pane.getChildren().add(captions[i]);
			if (values[i] != null) {
				values[i].setFont(comic12);
				values[i].relocate(170, y);
				pane.getChildren().add(values[i]);
			}
		}
		trend.setFont(comic12);
		trend.setWrapText(true);
		trend.setPrefWidth(260);
		trend.relocate(30, 272);
		pane.getChildren().add(trend);

		resetBtn.setText(T.get(56));
		resetBtn.setPrefWidth(80);
		resetBtn.relocate(60, 350);
		resetBtn.setCursor(hand);
		resetBtn.setId("RESET");
		// The filter reacts to MOUSE_PRESSED whichever mouse button is used, because
		// pressedHandler does not check the button.
		resetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(resetBtn);

		OKBtn.setPrefWidth(55);
		OKBtn.relocate(170, 350);
		OKBtn.setCursor(hand);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(OKBtn);
	}

	//Setup position and values before opening dialog
	public void setup(boolean over, String id) {
		// The window opens 450 px right of and 200 px below the main window's corner.
		this.setX(M.stage.getX()+450);
		this.setY(M.stage.getY()+200);
		gameOver = over;
		a1Value.setText(Integer.toString(G.lastScore));
		// The text for index 57 is appended only for a game-over showing with G.newHigh set, so
		// opening the dialog from the toolbar never shows it.
		a2Value.setText(G.highScore + (gameOver && G.newHigh ? T.get(57) : ""));
		s1Value.setText(Integer.toString(G.winStreak));
		s2Value.setText(Integer.toString(G.lossStreak));
		s3Value.setText(Integer.toString(G.currStreak));
		h1Value.setText(Integer.toString(G.wins));
		h2Value.setText(Integer.toString(G.losses));
		int played = G.wins + G.losses;
		// Integer division truncates the rate: 3 wins and 1 loss give 300 / 4 = 75 %. With no
		// games played the value is 0, so nothing is divided by zero.
		h3Value.setText((played == 0 ? 0 : G.wins * 100 / played) + " %");
		// '1' a won game, '0' a lost one, oldest first.
		trend.setText(G.wlTrend);
	}

	/**
	 * Picks the action by the pressed node's id, "RESET" or "OK", which init sets on the two
	 * buttons.
	 */
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent> (){
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();
			switch (id) {
			case "RESET" :
						G.lastScore = 0; G.highScore = 0; G.wins = 0; G.losses = 0;
						G.winStreak = 0; G.lossStreak = 0; G.currStreak = 0;
						G.wlTrend = "";
						G.newHigh = false;
						// Passing gameOver again keeps the flag, so closing after a reset still
						// spreads the cards when the showing was a game over.
						setup(gameOver, " ");
						break;
			// Hiding fires WINDOW_HIDDEN, which runs hiddenHandler.
			case "OK" : stage.hide(); break;
			}
		}
	};

	//after a game over the cards are gathered and the New button comes back
	EventHandler<WindowEvent> hiddenHandler = new EventHandler<WindowEvent> (){
		public void handle(WindowEvent e) {
			if (gameOver) {
				// The flag is cleared before spreading, so a later hide of a toolbar showing does
				// nothing.
				gameOver = false;
				M.board.spreadCards();
			}
		}
	};
}//DialogStat

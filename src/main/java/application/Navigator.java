/*
 * Builds a fixed 260 by 40 bar of six image buttons for moving through a game's move history.
 * Every button carries an id string, and one shared press filter matches that id to a method. Most
 * of these methods ask Game to undo, redo or jump. setButtons then works out which buttons to show
 * from G.moveNr, the size of G.moveList and G.markNr. Game holds all of this state, and the bar
 * writes only markNr. The constructor never calls setButtons, so each button keeps its default
 * visibility until a caller invokes it.
 */
package application;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class Navigator extends Pane {
	static final long serialVersionUID = 10L;

	Game			G;
	MainPane		M;
	BoardPane		B;

	ImageView		resetBtn;
	ImageView		backBtn;
	ImageView		forwardBtn;
	ImageView		markBtn;
	ImageView		gomarkBtn;
	ImageView		resumeBtn;

	Cursor			hand = Cursor.HAND;
	/**
	 * Bordered gray background, sized by its style string rather than by the Pane.
	 */
	Region			rect = new Region();
	
	
	public Navigator(MainPane m) {
		M = m;
		// G and B are copied from M once, so M must have built them before this constructor runs.
		// A later change to M.game or M.board does not reach this bar.
		G = M.game;
		B = M.board;
		init();
	}
	
	private void init() {
		setWidth(260);
		setHeight(40);
		relocate(465, 10);

		// Min and max are both set to 260 by 40, so the region cannot resize and it matches the
		// bar's own setWidth and setHeight.
		rect.setStyle("-fx-background-color: LIGHTGRAY; -fx-border-style: solid; -fx-border-width: 1; -fx-border-color: black; "
					+ "-fx-min-width: 260; -fx-min-height:40; -fx-max-width:260; -fx-max-height: 40;");
		// Added before the buttons, so it sits lowest in drawing order and the icons appear on top
		// of it.
		getChildren().add(rect);

		// The file name is appended directly to M.glib, so glib must already end in whatever
		// separator the image URL needs.
		Image img = new Image(M.glib + "navrestart1.png");
		resetBtn = new ImageView(img);
		resetBtn.relocate(20, 4);
		// This id must equal a case label in pressedHandler, or a press on the button does
		// nothing.
		resetBtn.setId("RESTART");
		// Tooltip texts 58 to 63 belong to the six buttons in the order they are built here.
		Tooltip.install(resetBtn, new Tooltip(M.texts.get(58)));
		resetBtn.setCursor(hand);
		// A MOUSE_PRESSED filter acts on the press itself, in the capture phase, before any
		// release or click.
		resetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(resetBtn);

		img = new Image(M.glib + "navbackward1.png");
		backBtn = new ImageView(img);
		backBtn.relocate(56, 4);
		backBtn.setId("BACK");
		Tooltip.install(backBtn, new Tooltip(M.texts.get(59)));
		backBtn.setCursor(hand);
		backBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(backBtn);
		
		img = new Image(M.glib + "navmark1.png");
		markBtn = new ImageView(img);
		markBtn.relocate(96, 4);
		markBtn.setId("MARK");
		Tooltip.install(markBtn, new Tooltip(M.texts.get(60)));
		markBtn.setCursor(hand);
		markBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(markBtn);

		img = new Image(M.glib + "navreturn1.png");
		gomarkBtn = new ImageView(img);
		gomarkBtn.relocate(136, 4);
		gomarkBtn.setId("RETURN");
		Tooltip.install(gomarkBtn, new Tooltip(M.texts.get(61)));
		gomarkBtn.setCursor(hand);
		gomarkBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(gomarkBtn);

		img = new Image(M.glib + "navforward1.png");
		forwardBtn = new ImageView(img);
		forwardBtn.relocate(178, 4);
		forwardBtn.setId("FORWARD");
		Tooltip.install(forwardBtn, new Tooltip(M.texts.get(62)));
		forwardBtn.setCursor(hand);
		forwardBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(forwardBtn);
		
		img = new Image(M.glib + "navresume1.png");
		resumeBtn = new ImageView(img);
		resumeBtn.relocate(210, 4);
		resumeBtn.setId("GOEND");
		Tooltip.install(resumeBtn, new Tooltip(M.texts.get(63)));
		resumeBtn.setCursor(hand);
		resumeBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(resumeBtn);
    }
	
	public void goRestart() {
		G.undoAllMoves();
		setButtons();
	}
	
	public void goBackward() {
		G.undoMove(true);
		setButtons();
	}
	
	public void setMark() {
		// Records the current move index as the mark and shows the return button directly, without
		// a full setButtons pass.
		G.markNr = G.moveNr;
		gomarkBtn.setVisible(true);
	}
	
	public void goMark() {
		G.returnMark();
		setButtons();
	}
	
	public void goForward() {
		G.redoMove(true);
		setButtons();
	}
	
	public void goEnd() {
		// Already at the last recorded move, so nothing is redone. For example, with 10 moves
		// (indices 0 to 9) and moveNr 9, the method returns.
		if (G.moveNr == G.moveList.size()-1)  return;
		G.redoAllMoves();
		setButtons();
	}
	
	public void setButtons() {
		// A moveNr of -1 or less hides reset and back, because there is nothing to undo.
		if (G.moveNr >= 0) {
			resetBtn.setVisible(true);
			backBtn.setVisible(true);
		}
		else {
			resetBtn.setVisible(false);
			backBtn.setVisible(false);
		};
		// Forward and to-end show only while moves remain after the current index. With a list
		// size of 5, moveNr 2 shows them and moveNr 4 hides them.
		if (G.moveNr < G.moveList.size()-1) {
			forwardBtn.setVisible(true);
			resumeBtn.setVisible(true);
		}
		else {
			forwardBtn.setVisible(false);
			resumeBtn.setVisible(false);
		};
		// A markNr of -1 means no mark has been set.
		if (G.markNr == -1)
			gomarkBtn.setVisible(false);
		else
			gomarkBtn.setVisible(true);
	}
	
	// ---------------------------------------------------------------------------------
	// Mouse event handler for the navigation buttons.
	// ---------------------------------------------------------------------------------
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
			// The source is the ImageView that the filter was added to, because each button
			// registers the filter itself.
			Node but = (Node)e.getSource();
			String id = but.getId();
			// An id with no matching case falls through and does nothing.
			switch (id) {
				case "RESTART":
					goRestart();
					break;
				case "BACK":
					goBackward();
					break;
				case "MARK":
					setMark();
					break;
				case "RETURN":
					goMark();
					break;
				case "FORWARD":
					goForward();
					break;
				case "GOEND":
					goEnd();
					break;
			}
		}
	};
}

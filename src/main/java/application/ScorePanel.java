/*
 * Shows the game's status: a background picture holding four right-aligned captions from M.texts
 * and, beside each one, a blue value label. The values are read from Game fields only when a set
 * method is called, and clearAll blanks them. G is copied once from M.game when the panel is
 * built.
 */
package application;

import java.io.File;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class ScorePanel extends Pane {
	MainPane		M;
	Game			G;
	ImageView		panel;
	Label			txt1 = new Label();
	Label			sleft = new Label("0");
	Label			txt2 = new Label();
	Label			score = new Label("0");
	Label			txt3 = new Label();
	Label			etime = new Label("0:00");
	Label			txt4 = new Label();
	Label			gamenr = new Label(" ");
	
	Font			font10 = Font.font("Comic Sans MS", FontWeight.NORMAL, 10);
	Font			font14 = Font.font("Comic Sans MS", FontWeight.NORMAL, 14);
	Color			colTxt = Color.web("#404040");
	Color			colVal = Color.BLUE;

	public ScorePanel(MainPane m) {
		M = m;
		G = M.game;
		// Any exception from init is printed and swallowed, so a failure leaves a partly built
		// panel instead of stopping the caller.
		try {
			init();
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	private void init() throws Exception {
		// The relative path is resolved against the working directory and turned into a file URI,
		// because Image takes a URL string.
		Image pi = new Image(new File ("res/images/scorepanel.png").toURI().toString());
		panel = new ImageView();
		panel.setImage(pi);
		getChildren().add(panel);
		// The preferred size comes from the picture's pixel size, so the panel fits its
		// background.
		setPrefSize(pi.getWidth(), pi.getHeight());

		txt1.setText(M.texts.get(64));  // Suits left:
		txt1.relocate(30,20);
		// Each caption is 100 wide from x 30, so its text ends at x 130. The values start at x
		// 140, which leaves a 10 px gap.
		txt1.setPrefWidth(100);
		txt1.setAlignment(Pos.CENTER_RIGHT);
		txt1.setFont(font14);
		txt1.setTextFill(colTxt);
		getChildren().add(txt1);
		
		sleft.setFont(font14);
		sleft.setTextFill(colVal);
		sleft.relocate(140, 20);
		getChildren().add(sleft);

		txt2.setText(M.texts.get(65));  // Score:
		txt2.relocate(30,40);
		txt2.setPrefWidth(100);
		txt2.setAlignment(Pos.CENTER_RIGHT);
		txt2.setFont(font14);
		txt2.setTextFill(colTxt);
		getChildren().add(txt2);
		
		score.setFont(font14);
		score.setTextFill(colVal);
		score.relocate(140, 40);
		getChildren().add(score);

		txt3.setText(M.texts.get(66));
		txt3.relocate(30,60);   // Time:
		txt3.setPrefWidth(100);
		txt3.setAlignment(Pos.CENTER_RIGHT);
		txt3.setFont(font14);
		txt3.setTextFill(colTxt);
		getChildren().add(txt3);
		
		etime.setFont(font14);
		etime.setTextFill(colVal);
		etime.relocate(140, 60);
		getChildren().add(etime);

		txt4.setText(M.texts.get(67));  // Game nr:
		txt4.relocate(30,80);
		txt4.setPrefWidth(100);
		txt4.setAlignment(Pos.CENTER_RIGHT);
		// The game-number row uses the smaller font.
		txt4.setFont(font10);
		txt4.setTextFill(colTxt);
		getChildren().add(txt4);
		
		gamenr.setFont(font10);
		gamenr.setTextFill(colVal);
		gamenr.relocate(140, 80);
		getChildren().add(gamenr);
    }
	
	public void clearAll() {
		sleft.setText("");
		score.setText("");
		etime.setText("");
		gamenr.setText("");
	}
	
	public void setAll() {
		// setScore writes sleft again right after setCleft, and both use the same value.
		setCleft();
		setScore();
		setTime();
		gamenr.setText(Integer.toString(G.gamenr));
	}

	
	public void setScore() {
		score.setText(Integer.toString(G.score));
		// Suits left is refreshed here as well, so a score update alone keeps both counts in step.
		sleft.setText(Integer.toString(G.suitsLeft));
	}
	
	public void setCleft() {
		sleft.setText(Integer.toString(G.suitsLeft));
	}
	
	public void setTime() {
		int secs = G.elapsedTime;
		// For example, 125 seconds gives 2 minutes and 5 seconds, which shows as "2:05". Minutes
		// are never capped, so 3700 seconds shows as "61:40".
		int mins = secs/60;
		secs = secs % 60;
		etime.setText(String.format("%d:%02d", mins, secs));
	}
}

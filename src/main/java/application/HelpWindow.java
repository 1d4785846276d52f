/*
 * A non-modal window that shows an HTML help page in a WebView, with a flag image in the corner
 * for switching between the English and Swedish pages. setup(newLang) moves the window next to the
 * main stage and reloads the page and flag only when the language differs from the one loaded
 * last. Clicking the flag calls setup with the other language, so the flag always offers the
 * language that is not shown.
 */
package application;

import java.awt.Dimension;
import java.io.File;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class HelpWindow extends Stage {
	MainPane M;
	Texts T;
	String helpDir = "res/help/";
	String url;
	Stage stage;
	Pane pane = new Pane();
	Dimension hSize = new Dimension(700, 700);
	WebView browser = new WebView();
	WebEngine engine = browser.getEngine();
	ImageView hFlag = new ImageView();
	Cursor hand = Cursor.HAND;
	/**
	 * Starting at -1, which matches neither 0 nor 1, makes the first setup call always load a
	 * page.
	 */
	int lang=-1;

	public HelpWindow(MainPane parent) {
		super(StageStyle.UTILITY);
		M = parent;
		T = M.texts;
		stage = this;
		try {
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void init() throws Exception {
		setTitle("SpiderFX " + T.get(43));
		Scene scene = new Scene(pane, hSize.width, hSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		this.setScene(scene);
		this.initModality(Modality.NONE);
		this.setResizable(false);

		pane.getChildren().add(browser);
		browser.setPrefSize(hSize.width, hSize.height);

		hFlag.relocate(630,13);
		hFlag.setId("LANG");
		hFlag.setCursor(hand);
		hFlag.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(hFlag);
	}

	// Setup lang. Lang change. 
	public void setup(int newLang) {
		this.setX(M.stage.getX()+260);
		this.setY(M.stage.getY()+65);
		// Loads the page again only when the language changes, so reopening the window keeps the
		// page the user was reading.
		if (lang != newLang) {
			String helpName;
			String flagName;
			// Language 0 loads the English page with the Swedish flag; any other value loads the
			// Swedish page with the US flag.
			if (newLang == 0) {
				helpName = helpDir + "help_us.html";
				flagName = "file:" + helpDir + "flag_sv.png";
			}
			else {
				helpName = helpDir + "help_sv.html";
				flagName = "file:" + helpDir + "flag_us.png";	
			}
			try {
				// Both paths are relative, so they resolve against the working directory of the
				// process.
				url = new File(helpName).toURI().toURL().toString();
				Image ni = new Image(flagName);
				hFlag.setImage(ni);
				engine.load(url);
			} catch (Exception exp) {
				System.err.println(String.format("Couldn't find file: %s or %s", url, flagName));
				exp.printStackTrace();
			}
			// lang is updated even when loading fails, so the same language is not retried until a
			// different one is requested.
			lang = newLang;
		}
	}
	
	// Handle language button pressed
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent> (){
		public void handle(MouseEvent e) {
			// Any value other than 1 switches to 1, so the flag toggles between the two pages.
			if (lang == 1) setup(0); //English
			else setup(1); //Swedish
		}
	};
}//HelpWindow

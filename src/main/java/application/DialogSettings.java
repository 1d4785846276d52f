/*
 * A settings window that lets the player change language, a 1/2/4 choice stored as G.maxColors,
 * two option switches, sound on/off, volume, deck, card back and background. init builds the
 * layout once when the dialog is constructed, and setup must run before each showing to move the
 * window and reload the language, color and checkbox controls from Game. Clicks are routed through
 * three handlers that switch on the id string each control was given in init. Language clicks
 * rewrite every label at once through Texts, while OK copies the controls back into Game and tells
 * BoardPane only when the language differs from the one captured in setup.
 */
package application;

import java.awt.Dimension;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DialogSettings extends Stage {
	MainPane M;
	Game G;
	BoardPane B;
	Texts T;
	Stage stage;
	/**
	 * The three chooser dialogs are created on first use and then reused; langPressed relabels
	 * only the ones that already exist.
	 */
	DeckChooser deckDlg = null;
	BackChooser backDlg = null;
	BgChooser bgDlg = null;
	Dimension wSize = new Dimension(448,345);
	
	Pane pane = new Pane();

	Pane optionPane = new Pane();
	Text oTxt;
	Text txt1;
	RadioButton radioe = new RadioButton("english");
	RadioButton radios = new RadioButton("svenska");
	ToggleGroup tg = new ToggleGroup();
	Text txt2;
	RadioButton radio1 = new RadioButton("1");
	RadioButton radio2 = new RadioButton("2");
	/**
	 * This button is labelled "4", and OK stores 4 in G.maxColors when neither of the other two is
	 * selected.
	 */
	RadioButton radio3 = new RadioButton("4");
	ToggleGroup tgcs = new ToggleGroup();
	CheckBox check1, check2;
	
	Pane soundPane = new Pane();
	Text sTxt;
	CheckBox soundCheck;
	Button testBtn = new Button("Test");
	Slider slider = new Slider();

	Pane deckPane = new Pane();
	Text dTxt;
	ImageView deckImg = new ImageView();
	ImageView backImg = new ImageView();

	Pane bgPane = new Pane();
	Text bTxt;
	ImageView bgImg;

	Button OKBtn = new Button("OK");
	Button cancelBtn = new Button();

	Font comic10 = Font.font("Comic Sans MS", FontWeight.NORMAL, 10);
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);
	Cursor hand = Cursor.HAND;

	/**
	 * volume is the slider's percentage (0 to 100 by Slider's default range), gain the same value
	 * as a fraction, and dB the decibel figure Game keeps in G.volume.
	 */
	double volume;
	double gain;
	float dB;
	/**
	 * lang is the language the dialog currently shows and changes on each language click; slang is
	 * the language captured by setup, which OK and Cancel compare against.
	 */
	int lang;
	int slang;

	
	public DialogSettings(MainPane parent) {
		super(StageStyle.UTILITY);
		M = parent;
		G = M.game;
		B = M.board;
		T = M.texts;
		stage = this;
		// If init throws, the trace is printed and the dialog is left with whatever controls were
		// added before the failure.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception {
		setTitle("Settings");
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		pane.setStyle("-fx-background-color: #a0a070");
		this.setScene(scene);
		this.setResizable(false);
		// Application modality blocks the main window while this dialog is open; it has to be set
		// before the stage is first shown.
		this.initModality(Modality.APPLICATION_MODAL);

		//OPTION BOX
		optionPane.setPrefSize(235, 160);
		optionPane.relocate(14, 18);
		optionPane.getStyleClass().add("setupPane");
		pane.getChildren().add(optionPane);
		
		oTxt = new Text(T.get(26));
		oTxt.setFont(comic13b);
		oTxt.relocate(8, 3);
		optionPane.getChildren().add(oTxt);

		txt1 = new Text(T.get(27));
		txt1.relocate(12, 29);
		txt1.setFont(comic12);
		optionPane.getChildren().add(txt1);     
		radioe.relocate(70, 29);
		radioe.setFont(comic12);
		radioe.setCursor(Cursor.HAND);
		radioe.setToggleGroup(tg);
		// Both language buttons share the id "LANG", so the handler cannot tell them apart and
		// langPressed just flips between 0 and 1.
		radioe.setId("LANG");
		radioe.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add(radioe);		
		radios.relocate(135, 29);
		radios.setFont(comic12);
		radios.setCursor(Cursor.HAND);
		radios.setToggleGroup(tg);
		radios.setId("LANG");
		radios.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add(radios);

		txt2 = new Text(T.get(28));
		txt2.setFont(comic12);
		txt2.relocate(10, 56);
		optionPane.getChildren().add(txt2);
		radio1.relocate(100, 56);
		radio1.setToggleGroup(tgcs);
		optionPane.getChildren().add(radio1);
		radio2.relocate(140, 56);
		radio2.setToggleGroup(tgcs);
		optionPane.getChildren().add(radio2);
		radio3.relocate(180, 56);
		radio3.setToggleGroup(tgcs);
		optionPane.getChildren().add(radio3);

		check1 = new CheckBox(T.get(29));
		check1.relocate(10, 90);
		check1.setFont(comic12);
		optionPane.getChildren().add(check1);
		
		check2 = new CheckBox(T.get(30));
		check2.relocate(10, 115);
		check2.setFont(comic12);
		optionPane.getChildren().add(check2);

		
		//SOUND BOX
		soundPane.setPrefSize(235, 105);
		soundPane.relocate(14, 195);
		soundPane.getStyleClass().add("setupPane");
		pane.getChildren().add(soundPane);
		
		sTxt = new Text(T.get(31));
		sTxt.setFont(comic13b);
		sTxt.relocate(8, 3);
		soundPane.getChildren().add(sTxt);

		soundCheck = new CheckBox(T.get(32));
		soundCheck.relocate(10, 34);
		soundCheck.setFont(comic12);
		// The sound controls are set from G.soundsw only here, not in setup; after that the SOUND
		// action keeps the slider and test button enabled in step with the checkbox.
		soundCheck.setSelected(G.soundsw);
		soundCheck.setCursor(Cursor.HAND);
		soundCheck.setId("SOUND");
		soundCheck.addEventFilter(ActionEvent.ACTION, actionHandler);
		soundPane.getChildren().add(soundCheck);

		testBtn.setPrefWidth(55);
		testBtn.relocate(150, 31);
		testBtn.setCursor(hand);
		testBtn.setId("TEST");
		testBtn.setDisable(!G.soundsw);
		// Buttons and images listen for MOUSE_PRESSED rather than an action event, so only a mouse
		// press triggers them, not keyboard activation.
		testBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		soundPane.getChildren().add(testBtn);

		slider.setShowTickMarks(true);
		slider.setMajorTickUnit(25);
		slider.setMinorTickCount(5);
		// The volume is written to Game only when the mouse is released on the slider, not on each
		// step of a drag.
		slider.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
		slider.relocate(10, 70);
		slider.setPrefWidth(210);
		slider.setId("VOL");
		slider.setDisable(!G.soundsw);
		slider.setCursor(hand);
		soundPane.getChildren().add(slider);
		
		// Converts Game's decibels to a percentage as 100·10^(dB/20), using e^(x·ln10) for the
		// power; for example, -20 dB gives -1, then -2.3026, then a gain of 0.1, so the slider
		// shows 10.
		dB = G.volume;
		dB = dB/20; //derive dB factor
		dB = (float) (dB * Math.log(10)); //derive exponent to base e 
		gain = Math.exp(dB); //antilog it
		volume = gain * 100;

		slider.setValue(volume);

		
		//DECK BOX
		deckPane.setPrefSize(170, 130);
		deckPane.relocate(264, 18);
		deckPane.getStyleClass().add("setupPane");
		pane.getChildren().add(deckPane);
		
		dTxt = new Text(T.get(33));
		dTxt.setFont(comic13b);
		dTxt.relocate(8, 3);
		deckPane.getChildren().add(dTxt);
		
		deckImg.relocate(20, 35);
		deckImg.setPreserveRatio(true);
		deckImg.setFitHeight(82);
		deckImg.setId("DECK");
		deckImg.setCursor(hand);
		deckImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(deckImg);
		backImg.relocate(95, 35);
		backImg.setPreserveRatio(true);
		backImg.setFitHeight(82);
		backImg.setId("BACK");
		backImg.setCursor(hand);
		backImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(backImg);
		// Fills the deck and back previews from Game; nothing else in this dialog repaints them.
		getDeckInUse();

		//BACKGROUND BOX
		bgPane.setPrefSize(170, 135);
		bgPane.relocate(264, 165);
		bgPane.getStyleClass().add("setupPane");
		pane.getChildren().add(bgPane);
		
		bTxt = new Text(T.get(34));
		bTxt.setFont(comic13b);
		bTxt.relocate(8, 3);
		bgPane.getChildren().add(bTxt);
		
		// G.bgnr must be a valid index into M.bgList, or construction fails and the exception is
		// printed by the constructor.
		bgImg = new ImageView(M.bgList.get(G.bgnr));
		bgImg.relocate(20, 30);
		bgImg.setCursor(hand);
		bgImg.setId("BG");
		bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		bgPane.getChildren().add(bgImg);
		
		//CANCEL/OK
		OKBtn.setPrefWidth(55);
		OKBtn.relocate(160, 310);
		OKBtn.setCursor(hand);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(OKBtn);
		
		cancelBtn.setText(T.get(19));
		cancelBtn.setPrefWidth(55);
		cancelBtn.relocate(235, 310);
		cancelBtn.setCursor(hand);
		cancelBtn.setId("CANCEL");
		cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(cancelBtn);
	}


	/****************************************************************************************************************************************/
	/**																														*/
	/** 									M E T H O D S 																		*/
	/**																														*/
	/****************************************************************************************************************************************/
	//Setup position and lang before opening dialog
	public void setup() {
		// Places the dialog at a fixed offset from the main window's current position each time it
		// opens.
		this.setX(M.stage.getX()+390);
		this.setY(M.stage.getY()+250);
		lang = G.lang;
		// Takes a snapshot of the language so that OK and Cancel can tell whether it was changed
		// while the dialog was open.
		slang = lang;
		if (lang == 0) radioe.setSelected(true);
		else radios.setSelected(true);
		// The dialog is reused, so edits left by Cancel are replaced by the game's settings. Any
		// value other than 1 or 2 selects the "4" button.
		if (G.maxColors == 1) radio1.setSelected(true);
		else if (G.maxColors == 2) radio2.setSelected(true);
		else radio3.setSelected(true);
		// These two checkboxes are reloaded from Game here, so any unsaved changes from a Cancel
		// are discarded.
		check1.setSelected(G.markersw);
		check2.setSelected(G.hiddensw);
	}

	//Get deck in use
	public void getDeckInUse() {
		// The card at index 24 of the original deck serves as the deck preview, so origdeck must
		// hold at least 25 cards.
		Card card = G.origdeck.get(24);
		deckImg.setImage(card.icon);
		backImg.setImage(G.backside);
	}

	//Open deck chooser dialog
	public void chooseDeck() {
		// showAndWait blocks this handler until the chooser closes; setup runs each time so the
		// chooser reflects the current state.
		if (deckDlg == null) deckDlg = new DeckChooser(this);
		deckDlg.setup();
		deckDlg.showAndWait();
	}
	
	//Open backside chooser dialog
	public void chooseBack() {
		if (backDlg == null) backDlg = new BackChooser(this);
		backDlg.setup();
		backDlg.showAndWait();
	}

	//Open bg chooser dialog
	public void chooseBg() {
		if (bgDlg == null) bgDlg = new BgChooser(this);
		bgDlg.setup();
		bgDlg.showAndWait();
	}

	
	//change volume (percentage to db)
	public void setVolume() {
		// Inverse of the conversion in init, 20·log10(percent/100); for example, 50 gives a gain
		// of 0.5 and about -6.02 dB. A value of 0 gives log(0), so negative infinity is stored.
		volume = slider.getValue(); //percent
		gain = volume / 100;
		dB = (float) (Math.log(gain) / Math.log(10) * 20);
		G.volume = dB;
	}

	//Lang change. Langbutton pressed. Change language
	public void langPressed() {
		// Any value other than 0 becomes 0, so lang only ever alternates between 0 and 1 here.
		if (lang == 0) lang = 1;
		else lang = 0;
		// Texts is switched immediately, so every T.get call below returns strings in the new
		// language.
		T.setLang(lang);
		oTxt.setText(T.get(26));
		txt1.setText(T.get(27));
		txt2.setText(T.get(28));
		check1.setText(T.get(29));
		check2.setText(T.get(30));
		sTxt.setText(T.get(31));
		soundCheck.setText(T.get(32));
		dTxt.setText(T.get(33));
		bTxt.setText(T.get(34));
		cancelBtn.setText(T.get(19));
		// Chooser dialogs built earlier keep their old labels unless they are relabelled here;
		// ones not yet built will read Texts when they are created.
		if (deckDlg != null) {
			deckDlg.setTitle(T.get(33));
			deckDlg.header.setText(T.get(35));
			deckDlg.cancelBtn.setText(T.get(19));
		}
		if (backDlg != null) {
			backDlg.setTitle(T.get(36));
			backDlg.header.setText(T.get(37));
			backDlg.cancelBtn.setText(T.get(19));
		}
		if (bgDlg != null) {
			bgDlg.setTitle(T.get(34));
			bgDlg.header.setText(T.get(38));
			bgDlg.txt1.setText(T.get(39));
			bgDlg.closeButton.setText(T.get(40));
		}
	}


	/**************************************************************************************************************************/
	/**																														 **/
	/** 								HANDLE PRESSED EVENTS																 **/
	/**																														 **/
	/**************************************************************************************************************************/
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent> (){
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId(); 
			// Dispatches on the ids set in init; a node with an id that matches no case is
			// ignored.
			switch (id) {
			case "TEST" : G.playSound(Game.S_TEST, false); break;
			case "DECK" : chooseDeck(); break;				//open deck dialog
			case "BACK" : chooseBack(); break;				//open back dialog
			case "BG" : chooseBg(); break;					//open background dialog
			case "OK" : //save stats
						G.markersw = check1.isSelected();
						G.hiddensw =  check2.isSelected();
						G.soundsw = soundCheck.isSelected();
						// Maps the selected button to 1, 2 or 4; if no button is selected, the
						// result is also 4.
						if (radio1.isSelected()) G.maxColors = 1;
						else if (radio2.isSelected()) G.maxColors = 2;
						else G.maxColors = 4;
						// Texts has already switched, so only the board needs to hear about the
						// new language, and only when it differs from the setup snapshot.
						if (lang != slang) B.changeLang(lang); 
						stage.hide();		
						break;
			case "CANCEL" : //restore settings
						// langPressed toggles, so a single call returns to slang. The other
						// settings were never written, and setup reloads their controls.
						if (lang != slang) langPressed();
						stage.hide();
						break;
			} 
		}
	};
	//handle released on slider
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent> (){
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId(); 
			// Only the slider registers this handler, so the check passes just for the volume
			// slider.
			if (id == "VOL") setVolume();
		}
	};

	//handle sound checkbox and language radio buttons
	EventHandler<ActionEvent> actionHandler = new EventHandler<ActionEvent> (){
		public void handle(ActionEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId(); 
			switch (id) {
			// Sound on/off takes effect in Game at once, not on OK, and enables or disables the
			// slider and test button to match.
			case "SOUND" : slider.setDisable(!soundCheck.isSelected());
						testBtn.setDisable(!soundCheck.isSelected());
						G.soundsw = soundCheck.isSelected();
						break;
			case "LANG"  : langPressed(); break;
			}
		}
	};
}//DialogSettings

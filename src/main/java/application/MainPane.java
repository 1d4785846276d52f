/*
 * Builds the main game window as a JavaFX pane. `init` loads the backgrounds and then, from top to
 * bottom, the icon bar, navigator, board, message line, score panel and video view, before
 * restoring any saved game and dealing the cards. A single mouse-pressed filter dispatches on each
 * node's id string, so the ids set in `init` must match its switch cases. The end of a game runs
 * `gameOver`, then `fadeComplete`, which starts a clip through `showVideo` and opens the
 * statistics. Dialogs and the help window are built on first use and then reused, while `game`
 * holds the state read and written here: game_state, background numbers, language and timers.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

public class MainPane extends Pane
{
	Stage			stage;

	Pane			root;
	BoardPane		board;

	Game			game;
	Texts			texts		= new Texts();

	/**
	 * Only glib carries the "file:" URL prefix and can go straight to `Image`; the other three are
	 * plain directory paths that need a prefix or `File.toURI` before loading.
	 */
	final String	glib	= "file:res/images/";
	final String	vlib	= "res/video/";
	final String	bglib	= "res/bg/";
	final String	slib	= "res/sounds/";

	/**
	 * Each dialog stays null until it is first requested, then the same instance is set up again
	 * and shown on every later request.
	 */
	DialogStat		statDlg		= null;
	DialogSettings	settingsDlg	= null;
	DialogAbout		aboutDlg	= null;

	/**
	 * The window position is applied to the stage in `init`; pSize is the layout size from which
	 * the icon, logo and message positions are computed.
	 */
	Point			wPos		= new Point(100, 100);
	Dimension		pSize		= new Dimension(1225, 835);
	Dimension		wSize		= new Dimension(1241, 874);
	/**
	 * Height of the icon bar; the board is placed directly below it at y = 74.
	 */
	int				iconsHeight	= 74;
	Dimension		boardSize	= new Dimension(pSize.width, 730);
	/**
	 * Top-left corner of the score panel; the media view sits at an offset of (22, 15) from it, at
	 * (496, 690).
	 */
	Point			scorePos	= new Point(474, 675);

	Pane			iconPanel;
	ImageView		newBtn, quitBtn;
	/**
	 * Indexed by game.lang, so the language number must be 0 or 1.
	 */
	Image[]			quitImg		= new Image[2];
	ImageView		statBtn, settingsBtn, aboutBtn, exitBtn;

	Navigator		navPanel;

	ScorePanel		scorePanel;
	ImageView		logo;

	Label			message;
	Font			textFont	= Font.font("Helvetica", FontWeight.NORMAL, 14);

	Cursor			hand		= Cursor.HAND;
	Cursor			nohand		= Cursor.DEFAULT;

	String			bgColor		= "#c0c0c0";

	Image			bgi;
	ImageView		bgImage		= new ImageView();
	/**
	 * Thumbnail file names; the full-size image name is the thumbnail name minus its first
	 * character, e.g. "tbg3.jpg" loads "bg3.jpg".
	 */
	String[]		bgThumbs;
	ArrayList<Image> bgList		= new ArrayList<>();

	HelpWindow		help;

	Boolean			videoSw		= false;
	MediaPlayer		mediaPlayer;
	MediaView		mediaView;
	Media			video;
	String[]		winClips, loseClips;

	/**
	 * Both indexes start at a random clip in `init`, and `showVideo` advances them before use, so
	 * the first clip shown is the one after that start.
	 */
	int				winIndex	= 0;
	int				loseIndex	= 0;
	/**
	 * Alternates win and lose clips for score-panel clicks; starting at 1 makes the first click
	 * play a win clip.
	 */
	int				toggle		= 1;
	int				videoError;

	Boolean			testSw		= false;

	// ********************************************************************************

	// ********************************************************************************
	public MainPane(String arg, Stage primaryStage)
	{
		// arg must be non-null, since `equals` is called on it; "TEST" sets testSw.
		if (arg.equals("TEST"))
		{
			testSw = true;
			System.out.println("arg[0]: " + arg);
		}
		stage = primaryStage;
		// Any failure in init is rethrown, so no partly built pane is shown.
		try
		{
			init();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	// ********************************************************************************
	// ********************************************************************************
	void init() throws Exception
	{
		// root is this same pane, so children added through either reach one node list.
		root = this;
		setStyle("-fx-background-color: #808080;");

		// Game must exist before anything below, because `setBgImage`, the quit image and the clip
		// indexes all read its fields.
		game = new Game(this);

		stage.setX(wPos.x);
		stage.setY(wPos.y);

		// Must precede `setBgImage`, which indexes bgThumbs.
		getBackgrounds();
		bgImage = new ImageView();
		bgImage.relocate(0, 0);
		bgImage.setId("BG");
		// The left-click switch has no "BG" case, so only right clicks on the background do
		// anything.
		bgImage.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(bgImage);

		setBgImage();

		iconPanel = new Pane();
		iconPanel.setPrefSize(pSize.width, iconsHeight);
		iconPanel.relocate(0, 0);
		getChildren().add(iconPanel);

		Image newIcon = new Image(new File("res/images/btnnew.png").toURI().toString());
		newBtn = new ImageView();
		newBtn.setImage(newIcon);
		newBtn.relocate(15, 10);
		newBtn.setId("NEW");
		Tooltip.install(newBtn, new Tooltip(texts.get(0)));
		newBtn.setCursor(hand);
		newBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		newBtn.setVisible(false);
		iconPanel.getChildren().add(newBtn);

		quitImg[0] = new Image(glib + "btnquitE.png");
		quitImg[1] = new Image(glib + "btnquitS.png");
		// The quit icon is picked by language, 0 or 1.
		quitBtn = new ImageView(quitImg[game.lang]);
		quitBtn.relocate(90, 11);
		quitBtn.setId("QUIT");
		Tooltip.install(quitBtn, new Tooltip(texts.get(1)));
		quitBtn.setCursor(hand);
		quitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		quitBtn.setVisible(false);
		iconPanel.getChildren().add(quitBtn);

		// statistics
		Image statIcon = new Image(glib + "btnstat.png");
		statBtn = new ImageView();
		statBtn.setImage(statIcon);
		// Right-side icons are measured from the pane width; with 1225 they land at x = 875, 945,
		// 1015 and 1145.
		statBtn.relocate(pSize.width - 350, 11);
		statBtn.setId("STAT");
		Tooltip.install(statBtn, new Tooltip(texts.get(2)));
		statBtn.setCursor(hand);
		statBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(statBtn);

		// settings
		Image settingsIcon = new Image(glib + "btnsettings.png");
		settingsBtn = new ImageView();
		settingsBtn.setImage(settingsIcon);
		settingsBtn.relocate(pSize.width - 280, 11);
		settingsBtn.setId("SETTINGS");
		Tooltip.install(settingsBtn, new Tooltip(texts.get(3)));
		settingsBtn.setCursor(hand);
		settingsBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(settingsBtn);

		// about
		Image aboutIcon = new Image(glib + "btnhelp.png");
		aboutBtn = new ImageView();
		aboutBtn.setImage(aboutIcon);
		aboutBtn.relocate(pSize.width - 210, 11);
		aboutBtn.setId("ABOUT");
		Tooltip.install(aboutBtn, new Tooltip(texts.get(4)));
		aboutBtn.setCursor(hand);
		aboutBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(aboutBtn);

		// exit
		Image exitIcon = new Image(glib + "btnexit.png");
		exitBtn = new ImageView();
		exitBtn.setImage(exitIcon);
		exitBtn.relocate(pSize.width - 80, 11);
		exitBtn.setId("EXIT");
		Tooltip.install(exitBtn, new Tooltip(texts.get(5)));
		exitBtn.setCursor(hand);
		exitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(exitBtn);

		// The navigator lives in the icon bar and stays hidden until `newGame`.
		navPanel = new Navigator(this);
		navPanel.setVisible(false);
		iconPanel.getChildren().add(navPanel);

		Image logoImage = new Image(new File("res/images/name.png").toURI().toString());
		logo = new ImageView();
		logo.setImage(logoImage);
		// With the 1225 × 835 size this puts the logo at (1030, 707).
		logo.relocate(pSize.width - 195, pSize.height - 128);
		getChildren().add(logo);

		// board area
		board = new BoardPane(this);
		board.relocate(0, iconsHeight);
		getChildren().add(board);

		message = new Label();
		message.setPrefSize(pSize.width - 230, 25);
		// The message line sits at y = 800 and is 995 wide, leaving room for the logo on its
		// right.
		message.relocate(10, pSize.height - 35);
		message.setStyle("-fx-border-color: black; -fx-background-color: white");
		message.setFont(textFont);
		message.setPadding(new Insets(0, 0, 0, 10));
		message.setText(texts.get(7));
		getChildren().add(message);

		scorePanel = new ScorePanel(this);
		scorePanel.relocate(scorePos.x, scorePos.y);
		scorePanel.setId("SCORE");
		scorePanel.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(scorePanel);

		mediaView = new MediaView();
		mediaView.relocate(scorePos.x + 22, scorePos.y + 15);
		mediaView.setVisible(false);
		mediaView.setId("VIDEO");
		mediaView.setCursor(hand);
		mediaView.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(mediaView);

		File videoDir = new File(vlib);
		// `File.list` returns null when the directory cannot be read, and `nextInt` needs a
		// positive bound, hence both checks before picking a random start.
		winClips = videoDir.list(new WinFilter());
		if (winClips != null && winClips.length > 0)
		{
			winIndex = game.mygenerator.nextInt(winClips.length);
		}
		loseClips = videoDir.list(new LoseFilter());
		if (loseClips != null && loseClips.length > 0)
		{
			loseIndex = game.mygenerator.nextInt(loseClips.length);
		}

		// `checkSaved` runs before the cards are dealt; when it leaves game.restart set, the
		// welcome text is not shown again.
		game.checkSaved();			// check for a saved game
		board.spreadCards();

		if (!game.restart)
		{
			showMessage(texts.get(7));
		}
	}					// End MainPane.init()

	// ============================================================================

	// ********************************************************************************
	public class BgFilter implements FilenameFilter
	{
		@Override
		public boolean accept(File dir, String name)
		{
			// Accepts names made of "tbg", optional digits and ".jpg".
			return name.matches("tbg[0-9]*.jpg");
		}
	}

	// ********************************************************************************
	public void getBackgrounds()
	{
		File bgDir = new File(bglib);
		bgThumbs = bgDir.list(new BgFilter());
		// `File.list` gives no guaranteed order, so a background number refers to whatever
		// position a name has in this array.
		for (int i = 0; i < bgThumbs.length; i++)
		{
			String tbName = "file:" + bglib + bgThumbs[i];
			Image ibgt = new Image(tbName);
			if (ibgt.isError())
			{
				// Loading stops at the first thumbnail that fails, so bgList can be shorter than
				// bgThumbs.
				break;
			}
			bgList.add(ibgt);
		}
	}

	// ********************************************************************************
	public void setBgImage()
	{
		// Nothing is reloaded when the chosen number equals the one already shown.
		if (game.newbgnr == game.bgnr)
		{
			return;
		}
		// An out-of-range choice falls back to the first image, e.g. 5 thumbnails and newbgnr 7
		// give 0.
		if (game.newbgnr > bgThumbs.length - 1)
		{
			game.newbgnr = 0;
		}
		String sbg = bgThumbs[game.newbgnr].substring(1);
		bgi = new Image("file:" + bglib + sbg);
		bgImage.setImage(bgi);
		bgImage.setVisible(true);
		// Recording the shown number makes a repeat call with the same choice return early.
		game.bgnr = game.newbgnr;
	}

	// ********************************************************************************
	public void gameOver()
	{
		String id = "";

		game.updateScore(0);
		// For any other state, id stays empty, and `fadeComplete` then shows no end message while
		// `showVideo` takes a lose clip.
		switch (game.game_state)
		{
			case Game.LOSS:
			{
				id = "F";
				// nextInt(100) <= 80 takes 81 of the 100 values 0..99, so S_LOSS plays about 81%
				// of the time and S_LOSSMORE about 19%.
				if (game.mygenerator.nextInt(100) <= 80)
				{
					game.playSound(Game.S_LOSS, false);
					showMessage(texts.get(9));
				}
				else
				{
					game.playSound(Game.S_LOSSMORE, false);
					showMessage(texts.get(10));
				}
			}
				break;

			case Game.WIN:
			{
				id = "S";
				game.playSound(Game.S_WIN, false);
				showMessage(texts.get(8));
			}
			break;
		}

		// The state is recorded while it is still LOSS or WIN, before being set to GAMEOVER.
		game.recordState();
		game.game_state = Game.GAMEOVER;					// not accepting clicks
		// Navigation and quit are hidden because no game is running now.
		navPanel.setVisible(false);
		quitBtn.setVisible(false);
		fadeComplete(id);
	}

	// ********************************************************************************
	public void fadeComplete(String id)
	{
		showVideo(id);
		showStat(true, id);

		switch (id)
		{
			case "F":
				showMessage(texts.get(12));
				break;

			case "S":
				showMessage(texts.get(11));
				break;
		}

		// == compares references; it holds for the "S" passed from `gameOver`, since equal string
		// literals share one instance.
		if (id == "S" && game.rn.nextInt(100) < 25)			// 25 % of times
		{
			circleScore();
		}
	}

	// ********************************************************************************
	public void newGame()
	{
		newBtn.setVisible(false);
		quitBtn.setVisible(true);
		navPanel.setVisible(true);

		// A fresh game clears the mark to -1, while a restored game keeps its saved mark through
		// `initGame`.
		if (!game.restart)
		{
			game.markNr = -1;
		}

		game.initGame();

		// Still -1 after `initGame` means a fresh start, so the navigator buttons are reset.
		if (game.markNr == -1)
		{
			navPanel.setButtons();
			navPanel.setVisible(true);
		}
	}

	// ********************************************************************************
	public void quitGame()
	{
		// Alert.AlertType is an enum
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setContentText(texts.get(13));
		// The alert is placed at a fixed offset of (475, 335) from the window's corner.
		alert.setX(stage.getX() + 475);
		alert.setY(stage.getY() + 335);

		Optional<ButtonType> result = alert.showAndWait();			// returns the option chosen
		// Cancel or closing the alert leaves the game running untouched.
		if (result.isPresent() && result.get() == ButtonType.OK)
		{
			// Confirming quit stops the timer and sets LOSS before goTimer plays.
			game.eTimer.stop();
			game.game_state = Game.LOSS;
			game.goTimer.play();
		}
	}

	// ********************************************************************************
	public void showStat(boolean gameOver, String id)
	{
		if (statDlg == null)
		{
			statDlg = new DialogStat(this);
		}

		statDlg.setup(gameOver, id);
		statDlg.show();
	}

	// ********************************************************************************
	public void showSettings()
	{
		if (settingsDlg == null)
		{
			settingsDlg = new DialogSettings(this);
		}

		settingsDlg.setup();
		settingsDlg.show();
	}

	// ********************************************************************************
	public void showAbout()
	{
		if (aboutDlg == null)
		{
			aboutDlg = new DialogAbout(this);
		}

		aboutDlg.setup();
		aboutDlg.show();
	}

	// ********************************************************************************
	public void gameExit()
	{
		// Only while PLAYING is the user asked about saving; any other state writes the config and
		// exits at once.
		if (game.game_state != Game.PLAYING)
		{
			game.writeConfig();
			System.exit(0);
		}

		// The score is updated before asking, so a save made below includes it.
		game.updateScore(0);

		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setHeaderText(texts.get(14));
		alert.setTitle(texts.get(15));
		alert.setContentText(texts.get(16));
		alert.setX(stage.getX() + 475);
		alert.setY(stage.getY() + 335);

		ButtonType yesBtn = new ButtonType(texts.get(17), ButtonBar.ButtonData.YES);
		ButtonType noBtn = new ButtonType(texts.get(18), ButtonBar.ButtonData.NO);
		ButtonType cancelBtn = new ButtonType(texts.get(19), ButtonBar.ButtonData.CANCEL_CLOSE);

		// Replaces the default buttons; Cancel, or closing the alert, returns without exiting and
		// the game goes on.
		alert.getButtonTypes().setAll(yesBtn, noBtn, cancelBtn);
		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent())
		{
			if (result.get() == yesBtn)
			{
				// The timer is stopped before saving, so the saved state does not change while it
				// is written.
				game.eTimer.stop();
				game.saveGame();
				game.writeConfig();
				System.exit(0);
			}
			else
			{
				if (result.get() == noBtn)
				{
					game.writeConfig();
					System.exit(0);
				}
			}
		}
	}

	// ********************************************************************************
	public void showHelp()
	{
		if (help == null)
		{
			help = new HelpWindow(this);
		}
		// Setup runs on every call, so the help follows a language changed since the window was
		// built.
		help.setup(game.lang);
		help.show();
	}

	// ********************************************************************************
	public void showMessage(String s)
	{
		message.setText(s);
	}

	// ********************************************************************************
	public void circleScore()			// circle the score panel
	{
		// Counters are cleared before circleTimer plays, so each circling starts from the
		// beginning.
		game.qCnt = 0;
		game.pCnt = 0;
		game.dC = 1;
		game.playSound(Game.S_EFFECT, false);
		game.circleTimer.play();
	}

	// Media video [based on the end-of-game state] ***********************************
	public class WinFilter implements FilenameFilter
	{
		@Override
		public boolean accept(File dir, String name)
		{
			// Exactly two digits: "win07.mp4" matches and "win7.mp4" does not; the lose filter
			// follows the same rule.
			return name.matches("win[0-9]{2}.mp4");
		}
	}

	// ********************************************************************************
	public class LoseFilter implements FilenameFilter
	{
		@Override
		public boolean accept(File dir, String name)
		{
			return name.matches("lose[0-9]{2}.mp4");
		}
	}

	// ********************************************************************************
	public void showVideo(String id)
	{
		String name = vlib;

		// Both lists must be non-empty, even when only one of them would be used.
		if (winClips == null || loseClips == null || winClips.length == 0 || loseClips.length == 0)
		{
			System.out.println("No videos");
			return;
		}

		// this fires the video stop
		if (mediaPlayer != null)
		{
			// A call while a clip plays only stops it; the stop runs `videoHandler`, which hides
			// the view.
			if (mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING)
			{
				mediaPlayer.stop();
				return;
			}
		}

		// get to the next clip
		if (id.equals(" "))
		{
			if (toggle == 0)
			{
				toggle = 1;
				id = "L";
			}
			else
			{
				toggle = 0;
				id = "W";
			}
		}

		// "W" (a click) and "S" (a won game) pick from the win list; every other id advances the
		// lose list.
		if (id.equals("W") || id.equals("S"))
		{
			// The index advances before use and wraps: with 3 clips, winIndex 2 becomes 3 and then
			// 0.
			winIndex++;
			if (winIndex >= winClips.length)
			{
				winIndex = 0;
			}
			name = name + winClips[winIndex];
		}
		else
		{
			loseIndex++;
			if (loseIndex >= loseClips.length)
			{
				loseIndex = 0;
			}
			name = name + loseClips[loseIndex];
		}
		try
		{
			File vfile = new File(name);
			// Location (url)
			String url = vfile.toURI().toURL().toString();		// must have file in its path
			video = new Media(url);
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			return;
		}

		// A new player is built for every clip; the old one is only replaced in the field.
		mediaPlayer = new MediaPlayer(video);
		mediaPlayer.setAutoPlay(true);
		// The clip repeats up to 5 times, matching the count checked in `videoHandler`.
		mediaPlayer.setCycleCount(5);

		// Both the stop event and the end-of-media event go to one handler, which decides whether
		// to close the view.
		mediaPlayer.setOnStopped(videoHandler);
		mediaPlayer.setOnEndOfMedia(videoHandler);

		mediaView.setVisible(true);
		mediaView.setMediaPlayer(mediaPlayer);
		mediaView.toFront();
	}

	// ********************************************************************************
	Runnable videoHandler = new Runnable()
	{
		public void run()
		{
			if (mediaPlayer == null)
			{
				return;
			}

			// The view is closed when the player stopped or has reached its 5th cycle; clearing
			// the field lets the next `showVideo` start at once instead of stopping a clip.
			if (mediaPlayer.getStatus() == MediaPlayer.Status.STOPPED
							|| mediaPlayer.getCurrentCount() == 5)
			{
				mediaView.setVisible(false);				// set it invisible
				mediaPlayer = null;								// delete object
			}
		}
	};

	// ############# MOUSE EVENTS  #####################################################
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{
		public void handle(MouseEvent e)
		{
			// The source is the node the filter was installed on, and its id was set in `init`.
			Node source = (Node) e.getSource();
			String id = source.getId();

			// Right clicks are handled before the TEST state check, so they still work while left
			// clicks are blocked.
			if (e.getButton() == MouseButton.SECONDARY)
			{
				switch (id)
				{
					// Sending the background to the back shows the controls again, and a right
					// click on EXIT brings it to the front over them.
					case "BG":
						bgImage.toBack();		// send to back
						break;

					case "STAT":
						break;

					case "ABOUT":
						// Right-clicking the about icon starts the score circling without ending a
						// game.
						circleScore();
						break;

					case "EXIT":
						bgImage.toFront();			// bring to front
						break;
				}					// endswitch (id)
				return;
			}

			// The TEST state ignores every left click on the icons, score panel and video.
			if (game.game_state == Game.TEST)
			{
				return;
			}

			switch (id)
			{
				case "NEW":
					newGame();
					break;

				case "QUIT":
					quitGame();
					break;

				case "STAT":
					showStat(false, " ");
					break;

				case "SETTINGS":
					showSettings();
					break;

				case "ABOUT":
					showAbout();
					break;

				case "EXIT":
					gameExit();
					break;

				// The score panel passes " " so `showVideo` alternates clip types.
				case "SCORE":
					showVideo(" ");
					break;

				case "VIDEO":
					// The view is made visible only after a player is created and is hidden before
					// `videoHandler` clears it.
					mediaPlayer.stop();
					break;
			}
		}
	};

	// #################################################################################
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>()
	{
		// A right-button release on the background sends it to the back, the same as a
		// right-button press.
		public void handle(MouseEvent e)
		{
			Node source = (Node) e.getSource();
			String id = source.getId();

			if (e.getButton() == MouseButton.SECONDARY)
			{
				switch (id)
				{
					case "BG":
						bgImage.toBack();		// send to back
						break;
				}
			}
		}
	};

} // end class MainPane

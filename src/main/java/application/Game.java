/*
 * Holds the state and rules of a two-deck, ten-column patience game: origdeck's 104 cards move
 * between cols (ten columns), banks (stock rows of ten) and dumps (finished thirteen-card suits).
 * Chained JavaFX Timelines drive every animation: fillTimer stacks six bank rows, dealTimer and
 * cardTimer lay the opening deal, and restartTimer glides the cards of a reloaded game into place.
 * Player moves go through dropCards and addCard, which keep lastcs and lastcv as each column's top
 * suit and value. checkAll reads those to dump finished suits, detect a win and flag movable
 * cards. Each move is logged in moveList with moveNr as the cursor for undo, redo and the mark,
 * while settings, statistics and an unfinished game persist in line-based text files.
 */
package application;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.util.Duration;

public class Game {
	MainPane M;
	BoardPane B;
	Texts T;

/*
 * CONFIG
 */
	String cfgFileName="SpiderFX.cfg";
	String gameFileName="SpiderFX.game";
	final static String VERSION="1.8.2";
	final static String DATE="Feb 2024";
	/**
	 * game_state takes these codes; the shown code sets NOT_STARTED, PLAYING and WIN.
	 */
	final static int NOT_STARTED=0,
			PLAYING=1,
			LOSS=2,WIN=3,QUIT=4,NONE=5,
			GAMEOVER=9,
			TEST=99;
	int game_state=NOT_STARTED;
	
	/**
	 * The shutdown hook writes the config only while this is false.
	 */
	boolean exitDone=false;

/*
 * GAME
 */
	ArrayList<Card> origdeck=new ArrayList<>();
	ArrayList<Card> deck=new ArrayList<>();
	/**
	 * banks rows are dealt from the end of the list; dumps grow by one thirteen-card list per
	 * finished suit, in the order finished.
	 */
	ArrayList<ArrayList<Card>> cols,banks=new ArrayList<>(),dumps=new ArrayList<>();
	
	/**
	 * Filled suit by suit (H, S, C, D) and value 1 to 13 inside each suit, so suit index s and
	 * value v sit at index s*13+v-1.
	 */
	ArrayList<Image> fronts=new ArrayList<>();
	Image backside;
	char[] cardsuit={'H','S','C','D'};
	/**
	 * Two-digit strings so that file names sort and match, e.g. suit 'S' with value 12 gives
	 * S12.png.
	 */
	String[] cardvalue={"01","02","03","04","05","06","07","08","09","10","11","12","13"};

	int lang=0;
	String deckName="deck_01",backName="B00";
	int maxColors=4;
	float volume=-12.5f;
	boolean soundsw=true,markersw=true;
	boolean config2sw=true;
	boolean hiddensw=true;
	
	Timeline shuffleTimer,fillTimer,dealTimer,cardTimer,restartTimer,eTimer;
	Timeline moveTimer,mTimer,circleTimer,goTimer;

	/**
	 * Reseeded with gamenr before every shuffle, so the same game number always reproduces the
	 * same deal.
	 */
	Random mygenerator=new Random(System.currentTimeMillis());
	Random rn=new Random(System.nanoTime());
	int gamenr,timersw,cardnr,gatherCount;
	File gameFile;
	BufferedReader in=null;
	boolean restart=false;
	int smoveNr,suitsLeft;
	/**
	 * score is derived, never accumulated: startScore plus points minus one point per three
	 * elapsed seconds, floored at 0.
	 */
	int startScore=1000,score,points,elapsedTime,lastScore=0,highScore=0;
	int wins=0,losses=0,winStreak=0,lossStreak=0,currStreak=0;
	String wlTrend="";
	boolean newHigh;

	ArrayList<Card> dealHeap=new ArrayList<>();
	/**
	 * dealSw steers the deal chain: 1 while face-down cards come from deck, 2 for the face-up row
	 * ending the opening deal, 3 (or 4 once dealcount is 104) for an ordinary deal from dealRow.
	 */
	int dealSw,dealcount;
	boolean faceup;
	int bgnr=-1,newbgnr=11;

	ArrayList<Card> dragList=new ArrayList<>();
	boolean dragging=false;
	int dragcol,dropcol;
	/**
	 * dropCards refuses a drop on any column whose flag is false.
	 */
	boolean[] droppable=new boolean[10];
	Boolean emptyCol;
	/**
	 * Suit and value of each column's top card, with ' ' and 0 for an empty column; checkCard and
	 * dealRow decide moves from these.
	 */
	char[] lastcs=new char[10];
	int[] lastcv=new int[10];
	int mCount;
	Card mCard;
	Point mP;
	ArrayList<Card> cardsToMove=new ArrayList<>();
	int moveSw=0; //0=none, 1=checkAll
	boolean spreadSw=false;
	/**
	 * moveNr is the index of the last applied move, -1 when none; entries after it are undone
	 * moves kept for redo until addMove cuts them.
	 */
	ArrayList<Move> moveList=new ArrayList<>();
	Move lastMove;
	int moveNr,markNr;
	int mlSize;
	/**
	 * cX, cY is the circle centre for the score panel's loop; pCnt is the step index, qCnt the
	 * quarter and dC the step direction.
	 */
	int cX,cY,radius=300,pCnt,qCnt;
	double vX,vY;
	int dC;
	/**
	 * Offsets of 30 points at 3-degree steps, 0 to 87 degrees, on a circle of radius 300;
	 * circleTiming mirrors them into all four quarters.
	 */
	double[] circX=new double[30], circY=new double[30];	

/*
 * SOUNDS
 */
	SoundPlayer sound;
	Thread sthread;
	final static int S_TEST=0,S_SHUFFLE=1,S_DEAL=2,S_CARD=3,S_SUITE=4,S_WIN=5;
	final static int S_LOSS=6, S_LOSSMORE=7, S_EFFECT=8;
	/**
	 * Indexed by the S_ constants, so the nine entries must stay in the order of S_TEST through
	 * S_EFFECT.
	 */
	final String[] sTypes={"T","S","D","C","U","W","L0","LM","E"};
	
/*
 * GAME METHODS
 */
	public Game(MainPane m) {
		M=m;
		T=M.texts;
		
		// Saves settings and statistics when the JVM exits, unless exitDone says that was already
		// done.
		Runtime.getRuntime().addShutdownHook(new Thread(){
			public void run() {
				if (!exitDone)
					writeConfig();
			}
		});		
		
		// Each handler stops or pauses its own timer at entry and restarts the next one, so a
		// KeyFrame duration is the pause between steps rather than a repeat rate.
		shuffleTimer = new Timeline(new KeyFrame(Duration.millis(25),shuffleTiming));
		shuffleTimer.setCycleCount(Animation.INDEFINITE);
		fillTimer = new Timeline(new KeyFrame(Duration.millis(25),fillTiming));
		fillTimer.setCycleCount(Animation.INDEFINITE);
		dealTimer = new Timeline(new KeyFrame(Duration.millis(25),dealTiming));
		dealTimer.setCycleCount(Animation.INDEFINITE);
		cardTimer = new Timeline(new KeyFrame(Duration.millis(50),cardTiming));
		cardTimer.setCycleCount(Animation.INDEFINITE);
		restartTimer = new Timeline(new KeyFrame(Duration.millis(50),restartTiming));
		restartTimer.setCycleCount(Animation.INDEFINITE);
		eTimer= new Timeline(new KeyFrame(Duration.millis(1000),elapsedTiming));
		eTimer.setCycleCount(Animation.INDEFINITE);
		moveTimer = new Timeline(new KeyFrame(Duration.millis(60),moveCollTiming));
		moveTimer.setCycleCount(Animation.INDEFINITE);
		mTimer = new Timeline(new KeyFrame(Duration.millis(20),moveTiming));
		mTimer.setCycleCount(Animation.INDEFINITE);
		circleTimer = new Timeline(new KeyFrame(Duration.millis(50),circleTiming));
		circleTimer.setCycleCount(Animation.INDEFINITE);
		goTimer = new Timeline(new KeyFrame(Duration.millis(500),gameoverTiming));
		// The handler stops the timer at its first run, so gameOver is called once per play.
		goTimer.setCycleCount(Animation.INDEFINITE);
		goTimer.setDelay(Duration.millis(500));
		
		// Must run before setLang and the image loads, as it sets lang, deckName and backName.
		readConfig();
		T.setLang(lang);
		
		loadCardImages();
		loadBackImage();
		// Uses M.scorePos, so that position must be set before the game is built.
		circleCoords();

		// Sounds are looked up by the sTypes key matching each S_ constant.
		sound=new SoundPlayer(M.slib,sTypes);		
	}
	/**
	 * Clears fronts first so switching decks replaces the 52 faces instead of appending to them.
	 */
	public void loadCardImages() {
		fronts.clear();
		for (int i=0;i<4;i++) {
	    	for (int j=0;j<13;j++) {
				String filename="res/"+deckName+"/"+cardsuit[i]+cardvalue[j]+".png";
	    	    Image icon=new Image(new File(filename).toURI().toString());
	    	    fronts.add(icon);
	    	}
		}		
	}
	public void loadBackImage() {
		String filename="res/backs/"+backName+".png";
		backside=new Image(new File(filename).toURI().toString());
	}
	/**
	 * The centre sits radius pixels above the score position, so the loop starts and ends at the
	 * panel's own spot.
	 */
	public void circleCoords() {
		cX=M.scorePos.x; cY=M.scorePos.y-radius;
		for (int i=0;i<30;i++) {
			double v=Math.toRadians(3*i);
			circX[i]=radius * Math.sin(v);
			circY[i]=radius * Math.cos(v);
		}
	}
/*
 * SETUP
 */
	public void readConfig() {
		BufferedReader in;
		try {
			// With no config file the field defaults stand and nothing is reported.
			in=new BufferedReader(new FileReader(cfgFileName));
		} catch(FileNotFoundException ex1) {
			return;
		}
		try {
			// Lines are read in exactly the order writeConfig prints them; one shifted line would
			// misassign every value after it.
			lang=Integer.parseInt(in.readLine());
			String line=in.readLine();
			String[] fields=line.split(",");	
			// The statistics apply only when all seven fields are present; otherwise the defaults
			// stay.
			if (fields.length==7) {
				lastScore=Integer.parseInt(fields[0]);
				highScore=Integer.parseInt(fields[1]);
				wins=Integer.parseInt(fields[2]);
				losses=Integer.parseInt(fields[3]);
				winStreak=Integer.parseInt(fields[4]);	
				lossStreak=Integer.parseInt(fields[5]);
				currStreak=Integer.parseInt(fields[6]);					
			}
			soundsw=Boolean.parseBoolean(in.readLine());
			volume=Float.parseFloat(in.readLine());
			newbgnr=Integer.parseInt(in.readLine());
			maxColors=Integer.parseInt(in.readLine());
			markersw=Boolean.parseBoolean(in.readLine());
			config2sw=Boolean.parseBoolean(in.readLine());
			hiddensw=Boolean.parseBoolean(in.readLine());
			deckName=in.readLine();
			backName=in.readLine();
			line=in.readLine();
			fields=line.split(",");
			// The window position is taken only when the line has two fields.
			if (fields.length==2) {
				M.wPos.x=Integer.parseInt(fields[0]);
				M.wPos.y=Integer.parseInt(fields[1]);
			}
			wlTrend=in.readLine();
		} catch(IOException ex) {
			M.showMessage(T.get(6));
			highScore=0;
			wins=0;
			losses=0;
			winStreak=0;
			lossStreak=0;
			currStreak=0;
		} finally {
			try { in.close(); } catch (IOException ex) {}
		}
	}
	/**
	 * Writes one value per line in the order readConfig expects; the background slot is written
	 * from bgnr and read back into newbgnr.
	 */
	public void writeConfig() {
		File sf=new File(cfgFileName);

		// The window position is taken from the stage at write time, so a moved window reopens
		// where it was left.
		M.wPos.x=(int)M.stage.getX();
		M.wPos.y=(int)M.stage.getY();
		try {
			PrintWriter out=new PrintWriter(new FileWriter(sf));
			out.println(Integer.toString(lang));
			String line=String.format("%d,%d,%d,%d,%d,%d,%d", lastScore,highScore,wins,losses
					,winStreak,lossStreak,currStreak);
			out.println(line);
			out.println(Boolean.toString(soundsw));
			out.println(Float.toString(volume));
			out.println(Integer.toString(bgnr));
			out.println(Integer.toString(maxColors));
			out.println(Boolean.toString(markersw));
			out.println(Boolean.toString(config2sw));
			out.println(Boolean.toString(hiddensw));
			out.println(deckName);
			out.println(backName);
			out.println(M.wPos.x+","+M.wPos.y);
			out.println(wlTrend);
			out.close();
		} catch(IOException e) {}		
	}
	/**
	 * Setting restart sends initGame down the reload path instead of a new deal.
	 */
	public void checkSaved() {
		gameFile=new File(gameFileName);
		if (gameFile.exists())
			restart=true;
	}
	/**
	 * Reads four numbers, the move count, then one line per heap: "B;row;cards", "C;col;cards" and
	 * "D;row;cards", with card numbers separated by semicolons.
	 */
	public void loadGame() {
		BufferedReader in=null;

		M.showMessage(T.get(20));
		try {
			in=new BufferedReader(new FileReader(gameFile));
			gamenr=Integer.parseInt(in.readLine());
			score=Integer.parseInt(in.readLine());
			suitsLeft=Integer.parseInt(in.readLine());
			elapsedTime=Integer.parseInt(in.readLine());
			// updateScore computes the score from points, so they go on from the saved score.
			points=score-startScore+elapsedTime/3;
			// The saved move count lands in mlSize; moveList itself stays empty, as initGame
			// cleared it.
			mlSize=Integer.parseInt(in.readLine());

			String line=in.readLine();
			while (line!=null) {
				String[] parms=line.split(";");
				int size=parms.length,cnr,col,row,x,y;
				ArrayList<Card> al;
				// Each card gets its target in pto and joins cardsToMove; restartTiming later
				// slides it there from its current pcc.
				switch(parms[0]) {
					case "B":
						row=Integer.parseInt(parms[1]);
						x=B.bankX;
						// Rows are spaced bankdY apart from bankY; every card of one row shares a
						// single position, face down.
						y=(row*B.bankdY)+B.bankY;
						al=new ArrayList<>();
						for (int i=2;i<size;i++) {
							cnr=Integer.parseInt(parms[i]);
							Card card=origdeck.get(cnr);
							card.heap='B';
							card.pto.x=x;
							card.pto.y=y;
							card.turn(false,false);
							card.toFront();
							al.add(card);
							cardsToMove.add(card);
						}
						banks.add(al);
						break;
					case "D":
						row=Integer.parseInt(parms[1]);
						x=B.dumpX;
						y=(row*B.bankdY)+B.bankY;
						al=new ArrayList<>();
						for (int i=2;i<size;i++) {
							cnr=Integer.parseInt(parms[i]);
							Card card=origdeck.get(cnr);
							card.heap='D';
							card.pto.x=x;
							card.pto.y=y;
							card.turn(false,false);
							card.toFront();
							al.add(card);
							cardsToMove.add(card);
						}
						dumps.add(al);
						break;
					case "C":
						// A line with only "C" and the column number is an empty column.
						if (size==2)
							break;
						col=Integer.parseInt(parms[1]);
						for (int i=2;i<size;i++) {
							cnr=Integer.parseInt(parms[i]);
							Card card;
							// Face-down cards are stored with 1000 added, so 1037 restores card 37
							// face down.
							if (cnr>=1000) {
								cnr-=1000;
								card=origdeck.get(cnr);
								card.turn(false,false);
							}
							else {
								card=origdeck.get(cnr);
								card.turn(true,false);
							}
							card.col=col;
							al=cols.get(card.col);
							card.heap='C';
							card.pto.x=(card.col*B.dX)+B.colX;
							// The row position comes from the cards already placed, so column
							// cards must be listed bottom first, as saveGame writes them.
							card.pto.y=(al.size()*B.dY)+B.colY;
							card.toFront();
							al.add(card);
							cardsToMove.add(card);
						}
						break;
					default:
				}
				line=in.readLine();
			}
			in.close();
			// Deleting the file after a full read makes the next start deal a fresh game.
			gameFile.delete();
			in=null;
		} catch (IOException ex) {
			M.showMessage(T.get(21));
		} finally {
			try { if (in!=null) in.close(); } catch (IOException ex) {}
		}
	}
	/**
	 * The lists are emptied as they are written (remove(0)), so banks, cols and dumps are empty
	 * once this returns.
	 */
	public void saveGame()  {
		try {
			File gameFile=new File(gameFileName);
			PrintWriter out=new PrintWriter(new FileWriter(gameFile));
			int ctr=0;
			out.println(gamenr);
			out.println(score);
			out.println(suitsLeft);
			out.println(elapsedTime);
			out.println(moveList.size());
			while (banks.size()>0) {
				ArrayList<Card> al=banks.remove(0);
				// Rows are numbered in list order, and loadGame appends them in file order, so the
				// dealing order survives a reload.
				String line="B;"+ctr;
				while (al.size()>0) {
					Card card=al.remove(0);
					line+=";"+card.nr;
				}
				out.println(line);
				ctr++;
			}
			// All ten columns are written, even empty ones as "C;n", which loadGame skips.
			for (int col=0;col<10;col++) {
				String line="C;"+col;
				ArrayList<Card> al=cols.get(col);
				while (al.size()>0) {
					Card card=al.remove(0);
					int cnr=card.nr;
					// face-down cards are stored with 1000 added
					if (!card.turned)
						cnr+=1000;
					line+=";"+cnr;
				}
				out.println(line);
			}
			ctr=0;
			while (dumps.size()>0) {
				ArrayList<Card> al=dumps.remove(0);
				String line="D;"+ctr;
				while (al.size()>0) {
					Card card=al.remove(0);
					line+=";"+card.nr;
				}
				out.println(line);
				ctr++;
			}
			out.close();
		} catch (IOException e) {
			new Alert(Alert.AlertType.ERROR,e.getMessage()).showAndWait();
		}		
	}
	
/*
 * GAME INIT
 */
	public void initGame() {
		
		// Clears the counters and the move log before either path, so a reload starts with an
		// empty undo history.
		score=startScore; suitsLeft=8; points=0; elapsedTime=0;
		moveList.clear(); lastMove=null; moveNr=-1; markNr=-1;
		B.boardInit();
		dealcount=0;
			
		// loadGame must run before shuffleDeck: it sets gamenr, which shuffleDeck reuses while
		// restart is true.
		if (restart) {
			loadGame();
			shuffleDeck();
			updateScore(0);
			// mCount 20 at 50 ms per step slides the reloaded cards into place in about a second.
			mCard=null; mCount=20;
			restartTimer.play();
		} else {
			shuffleDeck();
			// The new-game chain runs fillTimer, then dealTimer, then cardTimer, each started by
			// the one before.
			fillTimer.setDelay(Duration.millis(100));
			fillTimer.play();
		}
		playSound(S_SHUFFLE,false);
	}
	public void shuffleDeck() {
		deck.clear();
		// A new game takes a number from 0 to 99999998; on reload the saved gamenr is kept.
		if (!restart) {
			mygenerator.setSeed(System.currentTimeMillis());
			gamenr=mygenerator.nextInt(99999999);
		}
		// Seeding with gamenr makes Collections.shuffle give the same order for the same number.
		mygenerator.setSeed(gamenr);
		for (cardnr=0;cardnr<104;cardnr++)
			deck.add(origdeck.get(cardnr));
		Collections.shuffle(deck,mygenerator);
		M.scorePanel.gamenr.setText(Integer.toString(gamenr));
	}
	
/*
 * GAMEPLAY
 */
	public void createDragList(Card card) {
		// dragcol must already name the column holding card; the list runs from card up to the
		// column's top.
		ArrayList<Card> al=cols.get(dragcol);
		int i=al.indexOf(card);
		dragList.clear();
		while (i<al.size()) {
			Card dc=al.get(i++);
			// The start position is kept in pcs so a refused drop can snap the cards back.
			dc.pcs.x=(int)dc.getLayoutX();
			dc.pcs.y=(int)dc.getLayoutY();
			dragList.add(dc);
			dc.toFront();			
		}
	}
	public boolean dropCards(int xpos) {
		int dsize=dragList.size();
		
		dropcol=0;
		// Picks the column whose midpoint xpos has not yet passed; with dX 100 and colX 10, x up
		// to 60 gives column 0, 61 to 160 column 1, and anything past column 8's midpoint column
		// 9.
		while (dropcol<9 && xpos>(dropcol*B.dX)+B.colX+(B.dX/2)) {
			dropcol++;
		}
		// A refused drop only moves the cards back and leaves the columns and the move log as they
		// were.
		if (!droppable[dropcol])	{
			while (dragList.size()>0) {
				Card card=dragList.remove(0);
				card.pcc.x=card.pcs.x;
				card.pcc.y=card.pcs.y;
				card.relocate(card.pcc.x,card.pcc.y);
			}
			M.showMessage(T.get(22));
			return false;
		}
	
		ArrayList<Card>al=cols.get(dragcol);
		int dr=0;
		while (dr<dsize) {
			Card card=dragList.get(dr);
			al.remove(card);
			dr++;
		}
		int count=al.size();
		boolean sturned=false;
		// The newly exposed card is turned face up; its earlier state goes into the move so undo
		// can turn it back.
		if (count>0) {
			Card card=al.get(count-1);
			sturned=card.turned;
			card.turn(true,true);
			lastcs[dragcol]=card.suit;
			lastcv[dragcol]=card.value;
		} else {
			lastcs[dragcol]=' ';
			lastcv[dragcol]=0;
		}
		// Adding in list order keeps the run's order on the new column.
		while(dragList.size()>0) {
			Card card=dragList.remove(0);
			card.col=dropcol;
			addCard(card,true);
		}
		updateScore(0);
		lastMove=addMove('M',dragcol,dropcol,dsize,sturned);
		return true;
	}
	/**
	 * The new card sits dYmod[col] times the card count below colY, so a column with 3 cards puts
	 * the fourth at 3*dYmod[col]+colY.
	 */
	public void addCard(Card card,boolean faceup) {
		int col=card.col;
		ArrayList<Card> al=cols.get(col);
		int s=al.size();
		card.relocate((col*B.dX)+B.colX,(B.dYmod[col]*s)+B.colY);
		card.turned=faceup;
		card.turn(faceup,true);
		card.heap='C';
		card.toFront();
		al.add(card);
		// Keeps lastcs and lastcv current so callers need not recompute them.
		lastcs[col]=card.suit;
		lastcv[col]=card.value;
	}
	/**
	 * ordinary is true for a player's deal, which is animated and logged; false for redo, which
	 * moves the last bank row at once and returns that emptied list.
	 */
	public ArrayList<Card> dealRow(boolean ordinary) {
		ArrayList<Card> al=null;
		
		int bSize=banks.size();
		if (ordinary) {
			for (int col=0;col<10;col++) {
				// A deal is refused while any column is empty.
				if (lastcv[col]==0) {
					Alert alert = new Alert(Alert.AlertType.INFORMATION);
					alert.setContentText(T.get(23));
					alert.showAndWait();
					return null;
				}
			}
			dealSw=3;
			dealTimer.setDelay(Duration.millis(100));
			dealTimer.play();
			// The 'D' move is logged at once, before the animation lays the cards; the ordinary
			// path returns null.
			lastMove=addMove('D',0,0,10,true);
			bSize--;
		} else {
			al=banks.remove(bSize-1);
			bSize--;
			for (int col=0;col<10;col++) {
				// Card 0 of the row goes to column 0, card 9 to column 9, which undo's 'D' case
				// relies on when it rebuilds the row.
				Card card=al.remove(0);
				card.col=col;
				addCard(card,true);
			}
		}
		return al;
	}
	/**
	 * Returns true when some column has a movable card; a win returns false and starts goTimer
	 * instead.
	 */
	public boolean checkAll() {
		boolean rc=false;
		if (markersw)
			B.clearMarkers();
		// Only the first finished suit found is dumped per call.
		int col=checkForSuits();
		if (col<10) {
			dumpSuit(col,true);			
		}

		// Eight dumps means all 104 cards are in finished suits.
		if (dumps.size()==8) {
			game_state=WIN;
			goTimer.play(); //get game over!
			return rc;
		}
		
		// The tails are rebuilt from the columns because dumpSuit and undo change them without
		// updating lastcv.
		emptyCol=false;
		for (col=0;col<10;col++) {
			ArrayList<Card> al=cols.get(col);
			if (al.size()==0)	{
				lastcv[col]=0; lastcs[col]=' ';
				emptyCol=true;
			} else {
				Card card=al.get(al.size()-1);
				lastcv[col]=card.value; lastcs[col]=card.suit;
			}
		}
		for (col=0;col<10;col++) {
			if (checkColumn(col))	{
				if (markersw) {
					B.marker1[col].setVisible(true);
					B.saveMarkers[col]=true;
				}
				rc=true;
			} else {
				if (markersw) {
					B.marker1[col].setVisible(false);
					B.saveMarkers[col]=false;
				}				
			}
		}
		return rc;
	}
	/**
	 * Returns the first column whose top thirteen cards are a face-up ace-to-king run of one suit,
	 * or 10 when none is.
	 */
	public int checkForSuits() {
		int col=0,cv,row;
		while (col<10) {
			if (lastcv[col]==1) {
				ArrayList<Card> cl=cols.get(col);
				if (cl.size()>=13) {
					cv=1;
					// Walks down from the top expecting 1, 2 and so on; a wrong value, a different
					// suit or a face-down card sets cv to 0 and ends the walk.
					for (row=cl.size()-1;row>=0;row--) {
						Card card=cl.get(row);
						if ((card.value!=cv) || (card.suit!=lastcs[col]) || (!card.turned)) {
							cv=0; break;
						} else {
							if (cv==13)
								break;
							else
								cv++;							
						}
					}
					if (cv==13) { return col; }
				}
			}
			col++;
		}
		return col;
	}
	/**
	 * Walks down the same-suit run that rises by one from the top card, marking each run card
	 * movable if checkCard passes; the first card that breaks the run and all below it become
	 * unmovable.
	 */
	public Boolean checkColumn(int col) {
		Boolean rc=false,hasMove=false;
		ArrayList<Card> al=cols.get(col);
		if (al.size()==0) return false;
		int row=al.size()-1;
		Card card=al.get(row);
		int val=card.value;
		char suit=card.suit;
		while (card!=null) {
			rc=checkCard(card);
			if (rc) {
				card.movable=true;
				card.setCursor(M.hand);
			} else {
				card.movable=false;
				card.setCursor(M.nohand);
			}
			val=card.value+1;
			hasMove=hasMove|rc;
			card=null;
			row--;
			if (row>=0) {
				card=al.get(row);
				// For example, with 5 of spades on top, then 6 of spades, then 8 of hearts, the 5
				// and 6 are checked and the 8 and everything under it are blocked.
				if (card.suit!=suit || card.value!=val) {
					while (card!=null) {
						card.movable=false;
						card.setCursor(M.nohand);
						card=null;
						row--;
						if (row>=0) {
							card=al.get(row);
						}
					}
				}
			}
		}
		return hasMove;
	}
	/**
	 * A face-up card can move when any column is empty or another column's top card is one higher,
	 * in any suit; face-down cards never move.
	 */
	public Boolean checkCard(Card card) {
		Boolean rc=false;
		if (!card.turned) return rc;
		if (emptyCol) rc=true;
		for (int col=0;col<10;col++) {
			if (col!=card.col) {
				if (card.value==lastcv[col]-1) {
					rc=true;
					break;
				}
			}
		}
		return rc;
	}
	/**
	 * am is false on redo so the dump is not logged twice.
	 */
	public void dumpSuit(int col,boolean am) {
		ArrayList<Card> cs=cols.get(col),ds=new ArrayList<>();
		boolean turned=false;

		// The new dump's row index is the count of dumps before it.
		int y=(dumps.size()*B.bankdY)+B.bankY;
		playSound(S_SUITE,false);
		M.showMessage(T.get(24));
		// Cards come off the top, so ds runs from ace to king.
		for (int i=0;i<13;i++) {
			Card card=cs.remove(cs.size()-1);
			card.heap='D';
			card.turn(false,true);
			card.toFront();
			ds.add(card);
			card.relocate(B.dumpX,y);
		}
		// The card left on top is turned face up, and its earlier state is kept in the move for
		// undo.
		if (cs.size()>0) {
			Card card=cs.get(cs.size()-1);
			turned=card.turned;
			card.turn(true,false);
		}
		dumps.add(ds);
		if (am)
			lastMove=addMove('S',col,0,13,turned);
		suitsLeft--;
		updateScore(100);
	}
	/**
	 * Reverses dumpSuit: the exposed card's state is restored first, then the dump goes back from
	 * king to ace so the ace ends on top.
	 */
	public void returnSuite(Move move) {
		int col=move.source;
		ArrayList<Card> al=dumps.remove(dumps.size()-1);
		ArrayList<Card> cl=cols.get(col);
		if (cl.size()>0) {
			Card card=cl.get(cl.size()-1);
			card.turn(move.turned,true);
		}
		while (al.size()>0) {
			Card card=al.remove(al.size()-1);
			card.heap='C';
			cl.add(card);
			card.turn(true,true);
			card.pcc.x=(col*B.dX)+B.colX;
			card.pcc.y=((cl.size()-1)*B.dYmod[col])+B.colY;
			card.relocate(card.pcc.x,card.pcc.y);
			card.toFront();
		}		
		suitsLeft++;
		updateScore(-100);
	}
	/**
	 * currStreak counts wins as positive and losses as negative, so a win after three losses (-3)
	 * sets it to 1.
	 */
	public void recordState() {
		lastScore=score;
		if (game_state==WIN) {
			wins++;
			wlTrend+="1";
			newHigh=false;
			// newHigh is set only when an earlier nonzero high score was beaten.
			if (lastScore>highScore) {
				if (highScore>0)
					newHigh=true;
				highScore=lastScore;
			}
			if (currStreak>=0)
				currStreak++;
			else
				currStreak=1;
			if (currStreak>winStreak)
				winStreak=currStreak;
		}
		else {
			losses++;
			// A loss scores 0, so lastScore is 0 after the final assignment.
			score=0;
			wlTrend+="0";
			if (currStreak<=0)
				currStreak--;
			else
				currStreak=-1;
			if (0-currStreak>lossStreak)
				lossStreak=0-currStreak;
		}
		// Grows by one character per call and drops the oldest, keeping the last 100 results.
		if (wlTrend.length()>100) {
			wlTrend=wlTrend.substring(1);
		}
		lastScore=score;
	}
	/**
	 * For example, one suit dumped (+100) after 90 seconds gives 1000+100-30 = 1070.
	 */
	public void updateScore(int value) {
		points+=value;
		score=startScore+points-(elapsedTime/3);
		if (score<0)
			score=0;
		M.scorePanel.setScore();
	}

/*
 * MOVE MANAGEMENT
 */
	public class Move {
		char type;
		int nr,source,dest,ccount;
		boolean turned;
		
		public Move(char movetype, int fromcol, int tocol, int count, boolean st) {
			type=movetype;
			source=fromcol;
			dest=tocol;
			ccount=count;
			turned=st;
			// addMove raises moveNr before building the move, so nr equals the move's index in
			// moveList.
			nr=moveNr;
		}		
	}
	public Move addMove(char mt,int fc,int tc,int cc,boolean t) {
		moveNr++;
		// A move made after undos drops every undone entry: with entries 0 to 4 and moveNr back at
		// 2, the new move becomes entry 3 and the old 3 and 4 are gone.
		while (moveList.size()>moveNr) {
			moveList.remove(moveList.size()-1);
		}
		Move move=new Move(mt,fc,tc,cc,t);
		moveList.add(move);
		// The first entry of a game enables the navigation buttons.
		if (moveList.size()==1)
			M.navPanel.setButtons();
		return move;
	}
	public void undoAllMoves() {
		while (moveNr>=0) {
			undoMove(false);
		}
		lastMove=null;
		checkAll();	
	}
	/**
	 * Requires moveNr of at least 0; an 'S' entry leaves done false, so the move that completed
	 * the suit is undone in the same call.
	 */
	public void undoMove(boolean check) {
		boolean done=false;
		while (!done) {
			Move move=moveList.get(moveNr);
			moveNr--;
			switch(move.type) {
			case 'D':
				// The top card of each column, column 0 first, goes back to a bank row, reversing
				// a deal.
				ArrayList<Card> al=new ArrayList<>();
				for (int col=0;col<10;col++) {
					ArrayList<Card>cl=cols.get(col);
					Card card=cl.remove(cl.size()-1);
					al.add(card);
				}
				B.addBankHeap(al);
				done=true;
				break;
			case 'M':
				al=cols.get(move.source);
				// The source's top card gets its old face state back before the moved cards return
				// above it.
				if (al.size()>0) {
					Card card=al.get(al.size()-1);
					card.turn(move.turned,true);
				}
				al=cols.get(move.dest);
				int row=al.size()-move.ccount;
				while (row<al.size()) {
					Card card=al.remove(row);
					card.col=move.source;
					addCard(card,true);
				}
				done=true;
				break;
			case 'S':
				returnSuite(move);
				break;
			}
		}
		if (check)
			checkAll();
	}
	public void redoAllMoves() {
		while (moveNr<moveList.size()-1) {
			redoMove(false);
		}
		lastMove=null;
		checkAll();					
	}
	/**
	 * Does nothing at the end of the log; 'D' uses dealRow(false), so a redone deal is immediate
	 * and logged again only through the existing entry.
	 */
	public void redoMove(boolean check) {
		boolean done=false;
		if (moveNr==moveList.size()-1)
			return;
		while (!done) {
			moveNr++;
			Move move=moveList.get(moveNr);
			switch(move.type) {
			case 'D':
				dealRow(false);
				done=true;
				break;
			case 'M':
				ArrayList<Card> al=cols.get(move.source);
				int row=al.size()-move.ccount;
				while (row<al.size()) {
					Card card=al.remove(row);
					card.col=move.dest;
					addCard(card,true);
				}
				// The card exposed on the source is turned face up, as it was when the move was
				// first made.
				if (al.size()>0) {
					Card card=al.get(al.size()-1);
					card.turn(true,false);
				}
				done=true;
				break;
			case 'S':
				dumpSuit(move.source,false);
				done=true;
				break;
			}
			// A suit entry is redone with the move before it that completed the suit, as undoMove
			// undoes the two together.
			if (moveNr<moveList.size()-1 && moveList.get(moveNr+1).type=='S')
				done=false;
		}
		if (check)
			checkAll();
	}
	/**
	 * Walks undo or redo until moveNr reaches markNr, then refreshes markers and move flags once.
	 */
	public void returnMark() {
		if (markNr<moveNr)	{
			while (markNr<moveNr)
				undoMove(false);
		} else {
			while (moveNr<markNr)
				redoMove(false);
		}
		checkAll();
	}
/*
 *  TIMER DRIVEN METHODS 
 */
	EventHandler<ActionEvent> shuffleTiming=new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
		}
	};
	EventHandler<ActionEvent> fillTiming=new EventHandler<ActionEvent>() {
		// Pausing first keeps the timer from firing again while ten cards are added to a bank row.
		public void handle(ActionEvent e) {
			ArrayList<Card> al=new ArrayList<>();
			fillTimer.pause();
			playSound(S_CARD,false);
			for (int i=0;i<10;i++) {
				al.add(deck.get(dealcount));
				dealcount++;
			}
			B.addBankHeap(al);
			// Six rows of ten take dealcount to 60; the opening deal then starts.
			if (dealcount==60) {
				fillTimer.stop(); dealSw=1;
				dealTimer.setDelay(Duration.millis(100));
				dealTimer.play();						
			} else
				fillTimer.play();
		}
	};
	EventHandler<ActionEvent> dealTiming=new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			int n=10;
			dealTimer.stop();
			// After the 44 face-down cards dealcount is 104, moving dealSw from 1 to 2 or from 3
			// to 4, so the rest of the deal comes from the last bank row.
			if (dealcount==104)
				dealSw++;
			if (dealSw==1) {
				faceup=false;
				// Ten rows would need 100 cards, so the last face-down pass covers only columns 0
				// to 3, giving them one card more than columns 4 to 9.
				if (dealcount==100)
					n=4;
				for (int i=0;i<n;i++) {
					Card card=deck.get(dealcount);
					card.col=i;
					dealHeap.add(card);
					dealcount++;
				}
			} else {
				ArrayList<Card> al=banks.remove(banks.size()-1);
				faceup=true;
				for (int i=0;i<10;i++) {
					Card card=al.remove(0);
					card.col=i;
					dealHeap.add(card);
				}
			}
			cardTimer.play();
		}
	};
	EventHandler<ActionEvent> cardTiming=new EventHandler<ActionEvent>() {
		// Lays one card per tick and restarts itself until dealHeap is empty, then acts on dealSw.
		public void handle(ActionEvent e) {
			cardTimer.stop();
			playSound(S_CARD,false);

			Card card=dealHeap.remove(0);
			addCard(card,faceup);
			
			if (dealHeap.size()==0) {
				switch(dealSw) {
				case 1:
					dealTimer.play();
					break;
				case 2:
					// The opening deal has finished: the move flags are computed and the clock
					// restarts from 0.
					game_state=PLAYING;
					if (restart) {
						restartTimer.setDelay(Duration.millis(500));
						restartTimer.play();
					} else {
						checkAll();
						M.showMessage(T.get(25));
						elapsedTime=0;
						eTimer.play();
					}
					break;
				case 3:
						checkAll();
					break;
				case 4:
					checkAll();
					break;
				default:}
			} else
				cardTimer.play();
		}
	};
	EventHandler<ActionEvent> restartTiming=new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			restartTimer.pause();
			for (int i=0;i<cardsToMove.size();i++) {
				mCard=cardsToMove.get(i);
				// Each step covers 1/mCount of the remaining distance, so the last step divides by
				// 1 and lands exactly on pto; from 200 pixels away with mCount 20 every step moves
				// 10.
				mCard.pcc.x-=(mCard.pcc.x-mCard.pto.x)/mCount;
				mCard.pcc.y-=(mCard.pcc.y-mCard.pto.y)/mCount;
				mCard.relocate(mCard.pcc.x,mCard.pcc.y);
			}
			mCount--;
			if (mCount>0)
				restartTimer.play();
			else {
				restartTimer.stop();
				restart=false;
				cardsToMove.clear();
				game_state=PLAYING;
				M.navPanel.setButtons();
				M.navPanel.setVisible(true);
				M.scorePanel.setAll();
				eTimer.play();
				checkAll();
			}		
		}		
	};
	
	EventHandler<ActionEvent> moveCollTiming=new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			// Same stepping as restartTiming; mCount must be set before this timer starts.
			moveTimer.pause();
			for (int i=0;i<cardsToMove.size();i++) {
				mCard=cardsToMove.get(i);
				mCard.pcc.x-=(mCard.pcc.x-mCard.pto.x)/mCount;
				mCard.pcc.y-=(mCard.pcc.y-mCard.pto.y)/mCount;
				mCard.relocate(mCard.pcc.x,mCard.pcc.y);
			}
			mCount--;
			if (mCount==0) {
				moveTimer.stop();
				cardsToMove.clear();
				// spreadSw ends with either a new game, when restart is set, or the new-game
				// button.
				if (spreadSw) {
					spreadSw=false;
					if (restart)
						M.newGame();
					else {
						M.newBtn.setVisible(true);
						M.showMessage(T.get(7));
					}					
				}
			} else {
				moveTimer.play();
			}		
		}
	};
	EventHandler<ActionEvent> moveTiming=new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			// mCard null means start the next queued card: it is turned face up and gets five
			// steps of 20 ms.
			if (mCard==null) {
				playSound(S_CARD,false);
				mCard=cardsToMove.remove(0);
				mCard.turn(true,false);
				mCard.toFront();
				mCount=5;
				mP=mCard.pto;
			}	
			mCard.pcc.x-=(mCard.pcc.x-mP.x)/mCount;
			mCard.pcc.y-=(mCard.pcc.y-mP.y)/mCount;
			mCard.relocate(mCard.pcc.x,mCard.pcc.y);
			mCount--;
			if (mCount==0) {
				mCard=null;
				if (cardsToMove.size()==0) {
					mTimer.stop();
					// moveSw 1 asks for a checkAll once the last card lands; it is cleared
					// afterwards.
					if (moveSw!=0) {
						switch(moveSw) {
						case 1:
							checkAll();
							break;
						default:
						}
						moveSw=0;
					}				
				}
			}
		}
	};
	EventHandler<ActionEvent> circleTiming=new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			// pCnt runs up to 29, then back down to 0, four times; qCnt picks the quarter, and at
			// 4 the loop ends.
			pCnt+=dC;
			if (pCnt==30) {
				qCnt++;
				dC=-1;
				pCnt=29;
			} else if (pCnt==-1) {
				qCnt++;
				dC=1;
				pCnt=0;
			}
			if (qCnt==4) {
				circleTimer.stop();
				return;
			}
			// Quarters 0 and 1 lie left of the centre, 2 and 3 right; quarters 1 and 2 lie above
			// it, so the path makes one full circle.
			if (qCnt<2) {
				vX=cX-circX[pCnt];
			} else {
				vX=cX+circX[pCnt];
			}
			if (qCnt==1 || qCnt==2) {
				vY=cY-circY[pCnt];
			} else {
				vY=cY+circY[pCnt];
			}
			M.scorePanel.relocate(vX,vY);
			M.mediaView.relocate(vX+22,vY+15);
		}
	};
	EventHandler<ActionEvent> elapsedTiming=new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			// Counts whole seconds; updateScore reads this for its time penalty.
			elapsedTime++;
			M.scorePanel.setTime();
		}
	};
	EventHandler<ActionEvent> gameoverTiming=new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			// Stopping the clock here freezes elapsedTime for the final score.
			goTimer.stop();
			eTimer.stop();

			M.gameOver();
		}
	};

/*
 * SOUNDS
 */
	public void playSound(int type,boolean wait) {
		// type must index sTypes; nothing plays while sound is switched off.
		if (soundsw) {
			sthread=sound.play(type,wait,volume);
		}				
	}

}

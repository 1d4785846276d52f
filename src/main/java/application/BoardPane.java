/*
 * Holds the playing board: the column placers, the two sets of column markers and all 104 card
 * nodes. Its methods move cards between the home position, the columns and the bank heaps. It
 * shares its working state with Game: columns, bank heaps, drop flags and the animation queue all
 * live in G. The constructor registers the board as G.B and then creates every node once.
 * boardInit() resets the per-game state, spreadCards() queues the opening animation, and the
 * change methods swap images or texts on the existing nodes without rebuilding them.
 */
package application;

import java.awt.Point;
import java.util.ArrayList;

import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class BoardPane extends Pane
{
	MainPane M;
	Game G;
	Texts T;
	Image picon;
	ImageView[] marker1 = new ImageView[10];
	ImageView[] marker2 = new ImageView[10];
	boolean[] saveMarkers = new boolean[10];
	/**
	 * Left end of the spread that spreadCards fans the deck out from.
	 */
	Point spreadPos = new Point(155,325);
	//home position of the original deck of 104 Cards:
	int cardX = 550;
	int cardY = 350;
	
	int minX = 245;
	int minY = 155;
	int plusX = 612;
	int plusY = 390;
	int colX = 120;		// top left x position of first column
	int colY = 30;		// top left y position of first column
	int dX = 100;		// distance between columns (x displacement)
	int dY = 20;
	int dYmin = 10;
	/**
	 * Filled in init as col * 100 + 120, so column 3 sits at x = 420.
	 */
	int[] mx = new int[10];	// x coordinate of each column 0..9
	/**
	 * Every column starts at the full spacing dY.
	 */
	int[] dYmod = new int[10];
	int bankX = 30;		// coordinates of 1st bank heap's 1st card
	int bankY = 350;
	int bankdY = 25;	// distance between 2 bank heaps

	int dumpX = 1120;
	int[] moverow = new int[10];
	
	public BoardPane(MainPane m)
	{
		M = m;
		G = M.game;
		T = M.texts;
		// Registered before init runs, so Game can reach the board while the cards are being
		// built.
		G.B = this;
		try
		{
			this.init();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void init() throws Exception
	{
		this.setMinSize(M.boardSize.width, M.boardSize.height);
        // placer picture:
        picon = new Image(M.glib + "placer2.png");
        // the base column coordinates:
  		for(int col = 0; col < 10; col++)
		{
  			dYmod[col] = dY;
  			mx[col] = col * dX + colX;
			// load the placer image in the columns:
			ImageView placer = new ImageView(picon);
			// The placer sits 6 px left and 5 px above the column origin; for column 3 that is
			// (414, 25).
			placer.relocate(mx[col] - 6, colY - 5);
			this.getChildren().add(placer);
		}
		// load marker1:
		Image mi = new Image(M.glib + "marker1.jpg");
		for(int col = 0; col < 10; col++)
		{
			marker1[col] = new ImageView(mi);
			// Both marker sets share one spot per column, 33 px right of the column and 16 px
			// above colY; only the visibility flags decide which one shows.
			marker1[col].relocate(mx[col] + 33, colY - 16);
			marker1[col].setVisible(G.markersw);
			this.getChildren().add(marker1[col]);
		}
		// load marker2:
		mi = new Image(M.glib + "marker2.jpg");
		for(int col = 0; col < 10; col++)
		{
			marker2[col] = new ImageView(mi);
			marker2[col].relocate(mx[col] + 33, colY - 16);
			marker2[col].setVisible(false);
			this.getChildren().add(marker2[col]);
		}
		// create the original deck with 104 Cards:
		int nr = 0;
		for(int n = 0; n < 2; n++)	// 2 packs
		{
			for(int i = 0; i < 4; i++)		// the 4 suites
			{
				for(int j = 0; j < 13; j++)	// the 13 values
				{
					// nr runs from 0 to 103 in the order pack, suit, value, so card nr = pack * 52
					// + suit * 13 + value index.
					Card card = new Card(this, nr, G.cardsuit[i], G.cardvalue[j]);
					G.origdeck.add(card);
					// and show the card with the back side up:
					card.turn(false, true);
					card.pcc.x = cardX;
					card.pcc.y = cardY;
					card.relocate(cardX, cardY);
					this.getChildren().add(card);
					nr++;
				}
			}
		} // end 104 Card creation
	} // end init()
	
	public void spreadCards()	// animate the cards from their home position into a spread
	{
		for(int i = 0; i < 104; i++)
		{
			Card card = G.origdeck.get(i);
			card.turn(false, false);
			// The card's current spot becomes the start of its move, and pto below is the target.
			card.pcc.x = (int)card.getLayoutX();
			card.pcc.y = (int)card.getLayoutY();
			int x = spreadPos.x + (i * 8);
			int y = 0;
			// The spread climbs 2 px per card over the first pack and then falls 2 px per card.
			// Card 51 lands at y = 223, card 52 at 221, and card 103 back near the base at 323,
			// while x grows by 8 px per card.
			if(i < 52)
				y = spreadPos.y - (i * 2);
			else
				y = spreadPos.y - 208 + (i * 2);
			card.pto.x = x;
			card.pto.y = y;
			card.toFront();
			G.cardsToMove.add(card);
		}
		G.mCard = null;
		G.mCount = 20;
		G.spreadSw = true;
		// The move timer then animates the cards queued in G.cardsToMove.
		G.moveTimer.setDelay(Duration.millis(70.0));
		G.moveTimer.play();
		G.playSound(Game.S_SHUFFLE, false);
	}

	public void boardInit()
	{
			G.banks.clear();
			G.dumps.clear();
			//create the 10 columns of arraylists:
			G.cols = new ArrayList<ArrayList<Card>>();
			for(int col = 0; col < 10; col++)
			{
				//create the arraylist of Cards:
				ArrayList<Card> al = new ArrayList<Card>();
				G.cols.add(al);
				G.lastcs[col] = ' ';
				G.lastcv[col] = 0;
			}
			// The suits setting takes effect here: 1 suit gives all H, 2 give H and S, 4 all four.
			for(Card card : G.origdeck)
			{
				// nr / 13 runs 0..7 across the two packs. Taking it modulo the suit count repeats
				// the suits, so card 30 (group 2) gets suit index 0 with 2 suits and suit index 2
				// with 4 suits.
				card.si = (card.nr / 13) % G.maxColors;
				card.suit = G.cardsuit[card.si];
				// Runs after the suit change so the face image matches the new suit.
				card.setFront();
			}
			G.updateScore(0);
			if(G.markersw)
				clearMarkers();
	}
	

	public void addBankHeap(ArrayList<Card> cards)
	{
		// The height comes from the heap count before this heap is added, so the first heap lies
		// at y = 350 and the second at 375.
		int y = G.banks.size() * bankdY + bankY;
		G.banks.add(cards);
		for(int col = 0; col < 10; col++)
		{
			// Only the first ten cards of the list are placed, so the list must hold at least ten.
			Card card = cards.get(col);
			card.heap = 'B';
			card.pcc.x = bankX;		// home position of the whole bank heap
			card.pcc.y = y;
			card.relocate(card.pcc.x , card.pcc.y);
			card.toFront();
			card.turn(false, false);
		}
	}
	
	public boolean getDropCols(Card card)
	{
		boolean candrop = false;
		if(G.markersw)
			clearMarkers();
		for(int dcol = 0; dcol < 10; dcol++)
		{
			// A column accepts the card when it is empty (last suit ' ') or when its last card is
			// one value higher; a 6 can go on any column ending in a 7.
			if(G.lastcs[dcol] == ' ' || card.value + 1 == G.lastcv[dcol])
			{
				if(G.markersw)
					marker2[dcol].setVisible(true);
				G.droppable[dcol] = true;
				candrop = true;
			}
		}
		return candrop;
	}
	
	public void clearMarkers()
	{
		for(int col = 0; col < 10; col++)
		{
			marker1[col].setVisible(false);
			marker2[col].setVisible(false);
			// Hiding the markers also resets every column's drop flag.
			G.droppable[col] = false;
		}
	}

	public void restoreMarkers()
	{
		for(int col = 0; col < 10; col++)
		{
			marker2[col].setVisible(false);
			// All drop markers are hidden, and each column's marker1 shows again if its
			// saveMarkers flag is set.
			marker1[col].setVisible(saveMarkers[col]);
		}
	}

	public void showBank()
	{
		// Each bank heap is laid out face up, side by side at the heap's height.
		for(ArrayList<Card> heap : G.banks)
		{
			for(int i = 0; i < heap.size(); i++)
			{
				Card card = heap.get(i);
				// Heap cards are spread one column width apart, so card 3 is shown at x = 330. pcc
				// is left unchanged, so hideBank can put each card back on its heap.
				card.relocate(bankX + i * dX, card.pcc.y);
				card.turn(true, false);
				card.toFront();
			}
		}
	}

	public void hideBank()
	{
		for(ArrayList<Card> heap : G.banks)
		{
			for(Card card : heap)
			{
				card.relocate(card.pcc.x, card.pcc.y);
				card.turn(false, false);
				card.toFront();
			}
		}
	}
	
	public void changeDeck(String newDeck)
	{
		G.deckName = newDeck;
		// New images are loaded first, and each card then takes its face from them.
		G.loadCardImages();
		for(int i = 0; i < 104; i++)
		{
			Card card = G.origdeck.get(i);
			card.setFront();
			// Only cards marked turned are turned front side up again, so the new face shows; the
			// other cards keep their backs.
			if(card.turned)
				card.turn(true, true);
		}	
	}

	public void changeBack(String newBack)
	{
		G.backName = newBack;
		G.loadBackImage();
		for(int i = 0; i < 104; i++)
		{
			Card card = G.origdeck.get(i);
			// Cards not marked turned are turned back side up again so they show the newly loaded
			// back image.
			if(!card.turned)
				card.turn(false, true);
		}
	}
	
	public void changeLang(int l)
	{
		T.setLang(l);
		G.lang = l;
		// The quit button image is held per language and picked by the same index as the texts.
		M.quitBtn.setImage(M.quitImg[l]);
		Tooltip.install(M.newBtn, new Tooltip(T.get(0)));
		Tooltip.install(M.quitBtn, new Tooltip(T.get(1)));
		Tooltip.install(M.statBtn, new Tooltip(T.get(2)));
		Tooltip.install(M.settingsBtn, new Tooltip(T.get(3)));
		Tooltip.install(M.aboutBtn, new Tooltip(T.get(4)));
		Tooltip.install(M.exitBtn, new Tooltip(T.get(5)));
		Tooltip.install(M.navPanel.resetBtn, new Tooltip(T.get(58)));
		Tooltip.install(M.navPanel.backBtn, new Tooltip(T.get(59)));
		Tooltip.install(M.navPanel.markBtn, new Tooltip(T.get(60)));
		Tooltip.install(M.navPanel.gomarkBtn, new Tooltip(T.get(61)));
		Tooltip.install(M.navPanel.forwardBtn, new Tooltip(T.get(62)));
		Tooltip.install(M.navPanel.resumeBtn, new Tooltip(T.get(63)));
		M.scorePanel.txt1.setText(T.get(64));
		M.scorePanel.txt2.setText(T.get(65));
		M.scorePanel.txt3.setText(T.get(66));
		M.scorePanel.txt4.setText(T.get(67));
		// The statistics, about and help windows are updated only if they were created already,
		// since each of these references may be null.
		if(M.statDlg != null)
		{
			M.statDlg.setTitle(T.get(2));
			M.statDlg.lblA.setText(T.get(44));
			M.statDlg.lblS.setText(T.get(47));
			M.statDlg.lblH.setText(T.get(51));
			M.statDlg.lblT.setText(T.get(55));
			M.statDlg.a1Label.setText(T.get(45));
			M.statDlg.a2Label.setText(T.get(46));
			M.statDlg.s1Label.setText(T.get(48));
			M.statDlg.s2Label.setText(T.get(49));
			M.statDlg.s3Label.setText(T.get(50));
			M.statDlg.h1Label.setText(T.get(52));
			M.statDlg.h2Label.setText(T.get(53));
			M.statDlg.h3Label.setText(T.get(54));
			M.statDlg.resetBtn.setText(T.get(56));
		}
		if(M.aboutDlg != null)
		{
			M.aboutDlg.txt1a.setText(T.get(41));
			M.aboutDlg.txt1b.setText(T.get(42));
		}
		if(M.help != null)
		{
			M.help.setTitle("SpiderFX " + T.get(43));
		}
	}

}

package application;

import java.awt.Point;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

// Card class

public class Card extends ImageView {

	/**
	 * Card is an ImageView that shows either its front or the shared back image and reacts to
	 * mouse input only while G.game_state is PLAYING.
	 */
	MainPane M;
	Game G;
	BoardPane B;
	Image icon;
	int nr;  
	char suit;
	int si; // suit index
	int value; // in range 1-13
	String cval; // value as string with suit char
	char heap;    // B-bank C-column
	int col; // column index when this Card is in a column
	boolean turned;
	boolean movable=true;
	int layerpos;
	short xpos;
	short ypos;
	
	Point pcc = new Point(0,0);		// card coord, result after move
	Point pcs = new Point(0,0);
	Point pmo = new Point(0,0);		// mouse pos, used at start of move
	Point pto = new Point(0,0);
	
	Card card = this;
	boolean sneaking = false; 
	
	public Card(BoardPane b, int nr, char cs, String cv) { 
		super();
		B = b;
		M = B.M;
		G = B.G;		
		this.nr = nr;
		suit = cs;
		si = 0;
		// si stays at 4 when the suit char is not in G.cardsuit.
		while (si < 4 && suit != G.cardsuit[si]) {
			si++;
		}
		// Throws NumberFormatException if cv is not a decimal integer.
		value = Integer.parseInt(cv);
		// A char plus a String concatenates, so 'S' and "12" give "S12".
		cval = cs+cv;     
		setFront();
		// always=true is needed because turned starts false: without it the early return in turn()
		// would leave the card with no image.
		turn(false,true); // show back side
		addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		addEventFilter(MouseEvent.MOUSE_RELEASED,releasedHandler);
		addEventFilter(MouseEvent.MOUSE_DRAGGED,draggedHandler);
	}
	public void setFront() {
		// Fronts are stored 13 per suit, so si 2 and value 12 give index 37.
		icon = G.fronts.get(si*13+value-1);
	}	
	public void turn(boolean up, boolean always) {
		// always forces setImage even when the side is unchanged.
		if (up==turned && !always) return;
		if ( up ) {
			setImage(icon);
			turned = true;
		} else {
			setImage(G.backside);
			turned = false;
		}
	}
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent event) {
			if (G.game_state != Game.PLAYING) {
				return;
			}
			// Right button peeks. The bank is shown, or a face-down column card is turned up until
			// release.
			if (event.getButton()==MouseButton.SECONDARY) { // mouse button down
				if (!G.hiddensw) return; // ignore mouse if not in mode hiddensw				
				switch(heap) {        		
				case 'B':
					sneaking = true;
					B.showBank(); 
					break;
				case 'C':
					if (!turned) {
						sneaking = true; 
						turn(true,true);
					}
				}
				return;				
			}
			// Left button on the bank deals a row. On a column card it starts a drag by recording
			// the layout position and the grab offset inside the card.
			switch (heap) {        // left mouse button down
			case 'B':
				G.dealRow(true);
				break;
			case 'C':
				if (!movable) return;
				pcc.x = (int) getLayoutX();
				pcc.y = (int) getLayoutY();
				pmo.x = (int) event.getX();
				pmo.y = (int) event.getY();
				G.dragcol = col;
				G.createDragList(card);     
				B.getDropCols(card);
			}
		}
	};
	EventHandler<MouseEvent> draggedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent event) {
			if (G.game_state != Game.PLAYING) {
				return;
			}
			if (heap != 'C') return;
			if (G.dragList.size() == 0) return;
			if (!movable) return;         	
			G.dragging = true;
			// getX is local to the card, which moves with the mouse, so x minus the grab offset is
			// the step since the last event.
			pcc.x += event.getX()-pmo.x;
			pcc.y += event.getY()-pmo.y;
			relocate(pcc.x, pcc.y);
			// Entries after the first are laid out below the dragged card at the column's vertical
			// step.
			for (int i = 1; i < G.dragList.size(); i++) {
				Card dc = G.dragList.get(i);
				dc.relocate(pcc.x,pcc.y+i*B.dYmod[G.dragcol]);
			}         	        	
		}
	};
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent event) {
			if (G.game_state != Game.PLAYING) {
				return;
			}
			if (event.getButton()==MouseButton.SECONDARY) { // mouse button up
				if (!G.hiddensw) return; // ignore mouse if not in mode hiddensw				
				switch(heap) {        		
				case 'B':
					if (sneaking) B.hideBank();
					break;
				case 'C':
					if (sneaking) {
						sneaking = false; 
						turn(false,true);
					}
				}
				return;				
			}
			switch (heap) {       
			case 'C':
				if (G.dragList.size() == 0) return;
				if (!movable) return;
				// A press with no drag only restores the markers.
				if (G.dragging) {
					G.dragging = false;               
					// The drop target is chosen by x only.
					if (G.dropCards(pcc.x)) {
						G.checkAll();            
					}
					else {
						B.restoreMarkers();
					}
				}
				else {
					B.restoreMarkers();
				}
			}         	        	
		}
	};
}// end class Card

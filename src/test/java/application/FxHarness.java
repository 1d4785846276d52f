package application;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/** Starts the JavaFX toolkit and drives MainPane as Main builds it, with mouse events on its nodes. */
class FxHarness {
	static {
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException started) {
		}
		Platform.setImplicitExit(false);
	}

	static <T> T fx(Callable<T> c) {
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				f.complete(c.call());
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		return f.join();
	}

	static void fx(Runnable r) {
		fx(() -> { r.run(); return null; });
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!fx(condition::getAsBoolean)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
	}

	/** Builds the window the way Main does, fresh deletes the files the game writes; waits for the spread. */
	static MainPane start(boolean fresh) {
		if (fresh) {
			new File("SpiderFX.cfg").delete();
			new File("SpiderFX.game").delete();
		}
		MainPane m = fx(() -> {
			Stage stage = new Stage();
			MainPane pane = new MainPane("", stage);
			stage.setScene(new Scene(pane, pane.pSize.width, pane.pSize.height));
			stage.show();
			pane.game.exitDone = true;
			return pane;
		});
		waitFor(() -> !m.game.spreadSw);
		return m;
	}

	static void newGame(MainPane m) {
		press(m.newBtn, MouseButton.PRIMARY);
		waitFor(() -> m.game.game_state == 1 && m.game.dealHeap.isEmpty());
		fx(() -> m.game.eTimer.stop());
	}

	static void mouse(Node n, EventType<MouseEvent> type, MouseButton b, double dx, double dy) {
		fx(() -> fire(n, type, b, dx, dy));
	}

	static void fire(Node n, EventType<MouseEvent> type, MouseButton b, double dx, double dy) {
		Point2D p = n.localToScene(5 + dx, 5 + dy);
		Event.fireEvent(n, new MouseEvent(type, p.getX(), p.getY(), 0, 0, b, 1, false, false, false, false,
				b == MouseButton.PRIMARY, false, b == MouseButton.SECONDARY, false, false, true, null));
	}

	static void press(Node n, MouseButton b) {
		mouse(n, MouseEvent.MOUSE_PRESSED, b, 0, 0);
	}

	/** Presses without waiting, for a handler that opens a dialog with showAndWait. */
	static void pressLater(Node n) {
		Platform.runLater(() -> fire(n, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 0, 0));
	}

	/** Drags a column card onto column col and lets it go. */
	static void drag(MainPane m, Card card, int col) {
		double dx = fx(() -> col * m.board.dX + m.board.colX - card.getLayoutX());
		press(card, MouseButton.PRIMARY);
		mouse(card, MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, dx, 0);
		mouse(card, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, dx, 0);
	}

	/** Waits for an alert, answers it with the button and returns its text. */
	static String answer(ButtonType bt) {
		waitFor(() -> alert() != null);
		return fx(() -> {
			DialogPane p = alert();
			((Button) p.lookupButton(bt)).fire();
			return p.getContentText();
		});
	}

	static DialogPane alert() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane)
				return (DialogPane) w.getScene().getRoot();
		return null;
	}

	/**
	 * Lays out a game in play: each column gets the cards of origdeck with those numbers (1000 added
	 * for face down, as in the saved game), and heaps bank heaps take ten of the other cards each.
	 */
	static void layout(MainPane m, int heaps, int[]... columns) {
		fx(() -> {
			Game G = m.game;
			G.B.boardInit();
			G.suitsLeft = 8;
			G.moveNr = -1;
			G.markNr = -1;
			ArrayList<Card> free = new ArrayList<>(G.origdeck);
			for (int col = 0; col < columns.length; col++)
				for (int nr : columns[col]) {
					Card card = G.origdeck.get(nr % 1000);
					free.remove(card);
					card.col = col;
					G.addCard(card, nr < 1000);
				}
			for (int h = 0; h < heaps; h++)
				G.B.addBankHeap(new ArrayList<>(free.subList(h * 10, h * 10 + 10)));
			G.game_state = 1;
			G.checkAll();
		});
	}

	static Card card(MainPane m, int nr) {
		return m.game.origdeck.get(nr);
	}
}

package application;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {
	@Override
	public void start(Stage stage) {
		// MainPane needs a non-null argument; "TEST" turns on its test switch.
		String arg = getParameters().getRaw().isEmpty() ? "" : getParameters().getRaw().get(0);
		MainPane root = new MainPane(arg, stage);
		stage.setScene(new Scene(root, root.pSize.width, root.pSize.height));
		stage.show();
	}

	public static void main(String[] args) {
		launch(args);
	}
}

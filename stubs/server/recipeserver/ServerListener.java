// Runs the stand-in for the app maker's recipe server (RecipeServer) for the length of a test run;
// Maven surefire registers this as a JUnit listener.
package recipeserver;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {

    private RecipeServer server;

    @Override
    public void testRunStarted(Description description) {
        server = RecipeServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}

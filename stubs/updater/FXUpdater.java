// Stand-in for FXUpdater.jar, the updater (another program) that the update check downloads in
// the zip named by Update.jsn and starts with the program's start folder as argument. It only
// records that it was started, and with which arguments, in ~/FXUpdater-started.txt.
import java.nio.file.Files;
import java.nio.file.Paths;

public class FXUpdater {
    public static void main(String[] args) throws Exception {
        Files.writeString(Paths.get(System.getProperty("user.home"), "FXUpdater-started.txt"),
                "FXUpdater started with: " + String.join(" ", args) + "\n");
    }
}

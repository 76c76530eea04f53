// Build step (scripts/gamedata.sh, run after compile): encrypts the game data kept readable in src/main/gamedata/*.json into
// the data/*.dat assets that PondManager, GearManager and StageManager read, with the app's own utils.DES and
// the key they decrypt with. Run with the compiled classes on the classpath:
//   java -cp target/classes scripts/EncryptGameData.java src/main/gamedata target/merged/assets/data
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import velnelia.fishgame.utils.DES;

public class EncryptGameData {
    public static void main(String[] args) throws Exception {
        File in = new File(args[0]);
        File out = new File(args[1]);
        out.mkdirs();
        for (File json : in.listFiles((dir, name) -> name.endsWith(".json"))) {
            String text = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
            String name = json.getName().replaceFirst("\\.json$", ".dat");
            Files.write(new File(out, name).toPath(), DES.encryptDES(text, "#@2ddf3d").getBytes(StandardCharsets.US_ASCII));
        }
    }
}

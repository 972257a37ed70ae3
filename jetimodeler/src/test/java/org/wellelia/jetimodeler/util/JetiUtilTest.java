/*
 * Checks JetiUtil helpers: version comparison, reading of .view files by View, and the cached list
 * of audio files for the transmitter's language under the working folder set in the preferences.
 */
package org.wellelia.jetimodeler.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.wellelia.jetimodeler.control.AudioControl;
import org.wellelia.jetimodeler.model.Transmitter;
import org.wellelia.jetiui.base.View;
import org.wellelia.jetiui.base.ViewType;

class JetiUtilTest {

    @Test
    void compareVersionsPartByPart() {
        // Parts are compared as numbers: 9 < 10 in the second part, though "9" sorts after "10" as
        // text.
        assertTrue(JetiUtil.compareVersions("9.9.6", "9.10") < 0);
        assertTrue(JetiUtil.compareVersions("2.0", "1.9.9") > 0);
        // A missing part counts as zero, so 1.2 equals 1.2.0.
        assertEquals(0, JetiUtil.compareVersions("1.2", "1.2.0"));
    }

    @Test
    void viewFilesNameTypeTransmitterAndPane(@TempDir Path dir) throws Exception {
        Path f = dir.resolve("Heli.view");
        Files.writeString(f, "type=HELI\ntx24=true\npane=/org/wellelia/jetimodeler/ui/model/ModelPane.fxml\n");
        View v = View.loadFile(f);
        assertEquals(ViewType.HELI, v.getType());
        assertTrue(v.isTx24());
        Files.writeString(f, "type=HELI\n");
        // A file with only a type line, and no tx24 or pane line, yields null.
        assertNull(View.loadFile(f));
    }

    @Test
    void audioFilesAreTheTransmitterLanguagesReadAgainAfterRefresh(@TempDir Path dir) throws Exception {
        for (String f : new String[]{"de/a.wav", "en/b.wav"}) {
            Files.createDirectories(dir.resolve("Audio/" + f).getParent());
            Files.writeString(dir.resolve("Audio/" + f), "");
        }
        Preferences p = Preferences.userRoot().node("JetiModeler");
        p.put("WORKINGDIR", dir.toString());
        JetiUtil.loadPreferences();
        Transmitter t = new Transmitter();
        t.setLanguage("en");
        // Only files under the language's folder are listed, as full path strings; de/a.wav is
        // left out.
        assertEquals(List.of(dir.resolve("Audio/en/b.wav").toString()), JetiUtil.getAudioFiles(t));
        Files.writeString(dir.resolve("Audio/en/c.wav"), "");
        // Still one: the list was cached by the earlier call.
        assertEquals(1, JetiUtil.getAudioFiles(t).size());
        AudioControl.refreshAudio();
        // After refreshAudio the list is read again and holds both files.
        assertEquals(2, JetiUtil.getAudioFiles(t).size());
        // Removes the keys so the temporary folder does not stay set as the working folder.
        p.clear();
    }
}

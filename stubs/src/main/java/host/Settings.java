/*
 * Host stand-in: the stored settings of a script run, a properties file in place of the host's
 * wizard. store() rewrites the values of keys already in the file in place (comments and order stay)
 * and appends new keys.
 */
package host;

import de.janitza.pasw.configuration.spi.IConfigLoader;
import de.janitza.pasw.configuration.spi.IConfigSaver;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public final class Settings implements IConfigLoader, IConfigSaver {

    private final Path m_File;
    private final Properties m_Values = new Properties();

    public Settings(Path file) {
        m_File = file;
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file)) {
                m_Values.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public String getValue(String key, String defaultValue) {
        return m_Values.getProperty(key, defaultValue);
    }

    @Override
    public void putValue(String key, String value) {
        m_Values.setProperty(key, value);
    }

    /** Writes the settings back as key=value lines. */
    public void store() {
        try {
            List<String> lines = new ArrayList<>(Files.exists(m_File) ? Files.readAllLines(m_File) : List.of());
            TreeSet<String> open = new TreeSet<>(m_Values.stringPropertyNames());
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                String key = line.split("=", 2)[0].trim();
                if (!line.startsWith("#") && !line.startsWith("!") && line.contains("=") && open.remove(key)) {
                    lines.set(i, entry(key));
                }
            }
            open.forEach(k -> lines.add(entry(k)));
            Files.write(m_File, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String entry(String key) {
        return key + "=" + m_Values.getProperty(key).replace("\\", "\\\\");
    }
}

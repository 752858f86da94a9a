/*
 * Stand-in for libsuperuser's Shell, which no registry here serves. This machine has no Android
 * root shell: Shell.SU runs the commands in a plain sh instead, where stubs/bin/service plays the
 * device's notification service.
 */
package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Shell {

    public static class SU {

        public static List<String> run(String command) {
            return run(Collections.singletonList(command));
        }

        /**
         * Runs the commands one after another and returns every line they printed, or null when
         * the shell can't be started.
         */
        public static List<String> run(List<String> commands) {
            try {
                // Standard error is merged into the returned lines here, whereas libsuperuser's
                // SU.run leaves stderr out of its result.
                Process process = new ProcessBuilder("sh").redirectErrorStream(true).start();
                try (Writer input = new OutputStreamWriter(process.getOutputStream())) {
                    for (String command : commands) {
                        input.write(command + "\n");
                    }
                }
                List<String> output = new ArrayList<>();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.add(line);
                    }
                }
                process.waitFor();
                return output;
            } catch (IOException | InterruptedException e) {
                return null;
            }
        }
    }
}

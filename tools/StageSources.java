// Staged build: copies the sources that are in the build into one source root.
//
//   java tools/StageSources.java README.md target/staged-src src/main/java stubs
//
// Every .java/.kt file under the given source roots is copied to the output folder, except
// the files that README.md lists between the markers "<!-- out-of-build -->" and
// "<!-- /out-of-build -->" (each as a `src/main/java/...` path in back quotes). The folder is
// emptied first, so a file taken off the list is compiled from then on.
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class StageSources {
    public static void main(String[] args) throws IOException {
        Path readme = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        Path base = readme.toAbsolutePath().getParent();
        Set<Path> excluded = new HashSet<>();
        String text = Files.readString(readme);
        int a = text.indexOf("<!-- out-of-build -->"), b = text.indexOf("<!-- /out-of-build -->");
        if (a >= 0 && b > a) {
            Matcher m = Pattern.compile("`([^`]+\\.(?:java|kt))`").matcher(text.substring(a, b));
            while (m.find()) excluded.add(base.resolve(m.group(1)).normalize());
        }
        if (Files.exists(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        }
        int copied = 0, left = 0;
        for (int i = 2; i < args.length; i++) {
            Path root = Paths.get(args[i]).toAbsolutePath().normalize();
            if (!Files.isDirectory(root)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) {
                files = s.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt"))
                        .collect(Collectors.toList());
            }
            for (Path f : files) {
                if (excluded.contains(f)) {
                    left++;
                    continue;
                }
                Path dest = out.resolve(root.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest, StandardCopyOption.COPY_ATTRIBUTES);
                copied++;
            }
        }
        System.out.println("StageSources: " + copied + " source file(s) in the build, " + left + " out (README.md)");
    }
}

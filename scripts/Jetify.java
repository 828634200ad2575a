/*
 * Walks one directory of class files and rewrites, in each file, references to android/support/
 * names using the first matching prefix pair in PREFIXES. A file's path below the directory is
 * taken as its internal class name, and names found that way are never rewritten, so classes
 * shipped under android/support keep their references. Each file is read by ASM, passed through a
 * ClassRemapper into a ClassWriter, and written back in place only when a name changed. The count
 * of rewritten files is printed last.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Rewrites old support-library class names (android/support/...) to their androidx names in the
 * unpacked classes of one AAR, the way Jetifier does for Gradle builds. Classes the AAR ships under
 * android/support itself are left alone. Usage: java -cp "target/tools/*" Jetify.java classes-dir
 */
public class Jetify {

    /**
     * Pairs of old and new internal-name prefixes; map takes the first pair whose old prefix
     * matches, so the ViewPager and PagerAdapter entries must stay above the general
     * android/support/v4/view/ entry. Matching is plain prefix matching:
     * android/support/v4/app/FragmentActivity also hits the Fragment entry and becomes
     * androidx/fragment/app/FragmentActivity.
     */
    static final String[][] PREFIXES = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/graphics/", "androidx/core/graphics/"},
            {"android/support/v4/util/", "androidx/core/util/"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
            {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
            {"android/support/v7/widget/StaggeredGridLayoutManager", "androidx/recyclerview/widget/StaggeredGridLayoutManager"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CollapsingToolbarLayout", "com/google/android/material/appbar/CollapsingToolbarLayout"},
    };

    public static void main(String[] args) throws IOException {
        Path root = Path.of(args[0]);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        // A path like root/android/support/v4/view/Foo.class becomes android/support/v4/view/Foo,
        // the same form the remapper receives; backslashes become slashes for Windows paths.
        Set<String> shipped = files.stream()
                .map(p -> root.relativize(p).toString().replace('\\', '/'))
                .map(s -> s.substring(0, s.length() - ".class".length()))
                .collect(Collectors.toSet());
        // A one-element array lets the anonymous Remapper set a flag that the loop reads, since a
        // captured plain local would have to be effectively final.
        boolean[] renamed = {false};
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                if (!name.startsWith("android/support/") || shipped.contains(name)) {
                    return name;
                }
                for (String[] prefix : PREFIXES) {
                    if (name.startsWith(prefix[0])) {
                        renamed[0] = true;
                        return prefix[1] + name.substring(prefix[0].length());
                    }
                }
                return name;
            }
        };
        int changed = 0;
        for (Path file : files) {
            renamed[0] = false;
            // With flags 0, ASM computes neither max stack sizes nor frames; renaming does not
            // change them, and the reader's frames pass through with their names remapped.
            ClassWriter writer = new ClassWriter(0);
            // ClassRemapper sends every class name through map, including those inside descriptors
            // and signatures.
            new ClassReader(Files.readAllBytes(file)).accept(new ClassRemapper(writer, remapper), 0);
            // Files with no renamed reference keep their original bytes.
            if (renamed[0]) {
                Files.write(file, writer.toByteArray());
                changed++;
            }
        }
        System.out.println("Jetify: rewrote " + changed + " classes in " + root);
    }
}

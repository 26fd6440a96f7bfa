/*
 * Copies a jar entry by entry and passes each class file through rewrite. rewrite walks the
 * constant pool and renames the mapped support-library classes inside its UTF-8 strings. No pool
 * entry is added or moved, so indexes elsewhere in the class stay valid.
 */
import java.io.*;
import java.util.*;
import java.util.zip.*;

/** Rewrites the support-v4 class names a pre-AndroidX jar uses (hellocharts) to their AndroidX names, in place in
 *  each class file's constant pool. Usage: java Jetify.java in.jar out.jar */
public class Jetify {
    /**
     * Pairs are applied in order by plain substring replace, so descriptors like
     * Landroid/support/v4/view/ViewPager; and nested names like ViewPager$OnPageChangeListener
     * change too.
     */
    static final String[][] MAP = {
        {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
        {"android/support/v4/widget/ScrollerCompat", "androidx/core/widget/ScrollerCompat"},
        {"android/support/v4/widget/DrawerLayout", "androidx/drawerlayout/widget/DrawerLayout"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
    };

    public static void main(String[] a) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] b = in.readAllBytes();
                if (e.getName().endsWith(".class")) b = rewrite(b);
                // A fresh entry carries no size or CRC from the input, which a rewritten class
                // would no longer match.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(b);
            }
        }
    }

    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The count is one more than the number of entries, and index 0 is unused, so the loop
        // starts at 1.
        int n = in.readUnsignedShort();
        out.writeShort(n);
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    String s = in.readUTF();
                    for (String[] m : MAP) s = s.replace(m[0], m[1]);
                    // This only warns: the string is still written with the old name in it.
                    if (s.contains("android/support/")) System.err.println("Jetify: unmapped " + s);
                    out.writeUTF(s);
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt()); break;
                case 5: case 6:
                    // Long and Double take two slots, so i also skips the unusable next index.
                    out.writeLong(in.readLong()); i++; break;
                case 15:
                    out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: // 7, 8, 16, 19, 20
                    out.writeShort(in.readUnsignedShort());
            }
        }
        // Access flags, fields, methods and attributes follow, and they are copied verbatim.
        out.write(in.readAllBytes());
        return bo.toByteArray();
    }
}

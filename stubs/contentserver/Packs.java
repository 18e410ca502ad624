/*
 * The placeholder packs of the content server stand-in (see ContentServer), built into its folder
 * under the paths the app asks for: the filter groups' LUT zips, the sticker zips and thumbnails,
 * and the square editor's gradient and texture zips. The LUTs are real lookup tables computed
 * from a table of tone curves; the other images are plain shapes and gradients.
 */
package contentserver;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterGroupAssets;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Packs {
    static final String LUT_DIR = "camera_filter/s20_camera/Lut/";
    static final String EMOJI_DIR = "camera/s20_camera/emoji/";
    static final String BACKGROUND_DIR = "camera/s20_camera/background/";

    private static final Object[][] FILTER_GROUPS = {
            {"outside_r", FilterGroupAssets.outsideRFilters, FilterGroupAssets.outsideRThumbs},
            {"blackwhite", FilterGroupAssets.blackwhiteFilters, FilterGroupAssets.blackwhiteThumbs},
            {"life", FilterGroupAssets.lifeFilters, FilterGroupAssets.lifeThumbs},
            {"portrait_b", FilterGroupAssets.portraitBFilters, FilterGroupAssets.portraitBThumbs},
            {"portrait_m", FilterGroupAssets.portraitMFilters, FilterGroupAssets.portraitMThumbs},
            {"seaside_a", FilterGroupAssets.seasideAFilters, FilterGroupAssets.seasideAThumbs},
            {"foodie_a", FilterGroupAssets.foodieAFilters, FilterGroupAssets.foodieAThumbs},
            {"stilllife_c", FilterGroupAssets.stilllifeCFilters, FilterGroupAssets.stilllifeCThumbs},
            {"architecture_m", FilterGroupAssets.architectureMFilters, FilterGroupAssets.architectureMThumbs},
            {"outside_v", FilterGroupAssets.outsideVFilters, FilterGroupAssets.outsideVThumbs},
            {"season", FilterGroupAssets.seasonFilters, FilterGroupAssets.seasonThumbs},
    };

    /** Sticker packs with their colour, and the number of purchase thumbnails (0 = none). */
    private static final Object[][] STICKER_PACKS = {
            {"plant", 0xFF43A047, 17}, {"article", 0xFF8D6E63, 15}, {"emojis", 0xFFFDD835, 0},
            {"face", 0xFFFF8A65, 0}, {"glass", 0xFF26C6DA, 0}, {"heart", 0xFFE53935, 0},
            {"shines", 0xFFFFEE58, 0}, {"stars", 0xFFFFB300, 0},
    };

    /*
     * The colour table: per look, the output of each channel's tone curve at the inputs
     * 0, 64, 128, 192 and 255 (red, green, blue), then a saturation factor (x100).
     */
    private static final int[][] LOOKS = {
            {20, 90, 160, 220, 255, 10, 72, 136, 196, 245, 0, 50, 110, 170, 220, 110},      // warm
            {0, 50, 115, 180, 230, 10, 70, 132, 195, 250, 30, 100, 165, 225, 255, 100},     // cool
            {0, 64, 128, 192, 255, 0, 64, 128, 192, 255, 0, 64, 128, 192, 255, 0},          // mono
            {40, 110, 170, 220, 255, 25, 90, 145, 195, 235, 10, 60, 110, 160, 200, 20},     // sepia
            {50, 95, 140, 190, 235, 50, 95, 140, 190, 235, 50, 95, 140, 190, 235, 80},      // faded
            {0, 40, 128, 216, 255, 0, 40, 128, 216, 255, 0, 40, 128, 216, 255, 130},        // contrast
            {30, 100, 165, 220, 255, 0, 55, 120, 185, 240, 20, 80, 140, 200, 245, 100},     // rose
            {0, 55, 120, 185, 240, 20, 85, 150, 210, 255, 15, 80, 140, 200, 250, 110},      // teal
    };

    private static final int LEVELS = 64;
    private static final int TILES = 8;

    static void build(File root) throws IOException {
        File marker = new File(root, ".packs-1");
        if (marker.exists()) {
            return;
        }
        for (int g = 0; g < FILTER_GROUPS.length; g++) {
            String[] luts = (String[]) FILTER_GROUPS[g][1];
            String[] thumbs = (String[]) FILTER_GROUPS[g][2];
            try (ZipOutputStream zip = open(root, LUT_DIR + FILTER_GROUPS[g][0] + ".zip")) {
                for (int i = 0; i < luts.length; i++) {
                    int[] look = LOOKS[(g + 3 * i) % LOOKS.length];
                    put(zip, luts[i], lut(look));
                    put(zip, thumbs[i], thumbnail(look));
                }
            }
        }
        for (Object[] pack : STICKER_PACKS) {
            String name = (String) pack[0];
            int color = (Integer) pack[1];
            try (ZipOutputStream zip = open(root, EMOJI_DIR + name + ".zip")) {
                zip.putNextEntry(new ZipEntry(name + "/"));
                zip.closeEntry();
                for (int i = 0; i < 4; i++) {
                    put(zip, name + "/" + name + "_" + (i + 1) + ".png", shape(i, color, 128));
                }
            }
            for (int i = 1; i <= (Integer) pack[2]; i++) {
                write(root, EMOJI_DIR + name + "_thumbnail/" + i + ".png", shape(i, color, 96));
            }
        }
        try (ZipOutputStream zip = open(root, BACKGROUND_DIR + "ByTypeThree.zip")) {
            zip.putNextEntry(new ZipEntry("gradient/"));
            zip.closeEntry();
            for (int i = 0; i < 6; i++) {
                put(zip, "gradient/gradient_" + (i + 1) + ".png", gradient(i));
            }
        }
        try (ZipOutputStream zip = open(root, BACKGROUND_DIR + "ByTypeFour.zip")) {
            zip.putNextEntry(new ZipEntry("texture/"));
            zip.closeEntry();
            for (int i = 0; i < 6; i++) {
                put(zip, "texture/texture_" + (i + 1) + ".png", texture(i));
            }
        }
        marker.createNewFile();
    }

    /** The look's value for one colour: the three tone curves, then the saturation. */
    static int apply(int[] look, int r, int g, int b) {
        float rr = curve(look, 0, r), gg = curve(look, 5, g), bb = curve(look, 10, b);
        float lum = 0.299f * rr + 0.587f * gg + 0.114f * bb;
        float sat = look[15] / 100f;
        return 0xFF000000 | clamp(lum + (rr - lum) * sat) << 16 | clamp(lum + (gg - lum) * sat) << 8
                | clamp(lum + (bb - lum) * sat);
    }

    private static float curve(int[] look, int at, int v) {
        int seg = Math.min(v / 64, 3);
        int x0 = seg * 64, x1 = seg == 3 ? 255 : x0 + 64;
        return look[at + seg] + (look[at + seg + 1] - look[at + seg]) * (v - x0) / (float) (x1 - x0);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    /** 512x512 square LUT: blue picks the 64x64 tile (8 a row), red runs across it, green down. */
    private static BufferedImage lut(int[] look) {
        int size = LEVELS * TILES;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int b = 0; b < LEVELS; b++) {
            for (int g = 0; g < LEVELS; g++) {
                for (int r = 0; r < LEVELS; r++) {
                    image.setRGB((b % TILES) * LEVELS + r, (b / TILES) * LEVELS + g,
                            apply(look, level(r), level(g), level(b)));
                }
            }
        }
        return image;
    }

    private static int level(int i) {
        return i * 255 / (LEVELS - 1);
    }

    /** A hue sweep seen through the look. */
    private static BufferedImage thumbnail(int[] look) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                int c = Color.HSBtoRGB(x / 96f, 0.6f, 0.4f + 0.6f * (95 - y) / 95f);
                image.setRGB(x, y, apply(look, c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF));
            }
        }
        return image;
    }

    private static BufferedImage shape(int kind, int color, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(color, true));
        int m = size / 8, s = size - 2 * m;
        switch (kind % 4) {
            case 0:
                g.fillOval(m, m, s, s);
                break;
            case 1:
                g.fillRoundRect(m, m, s, s, s / 3, s / 3);
                break;
            case 2:
                g.fillPolygon(new int[]{size / 2, size - m, m}, new int[]{m, size - m, size - m}, 3);
                break;
            default:
                g.fillOval(m, m, s, s);
                g.setComposite(java.awt.AlphaComposite.Clear);
                g.fillOval(size / 3, size / 3, size / 3, size / 3);
        }
        g.dispose();
        return image;
    }

    private static BufferedImage gradient(int i) {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(i / 6f, 0.7f, 1f), 256, 256,
                Color.getHSBColor((i + 2) / 6f, 0.7f, 0.8f)));
        g.fillRect(0, 0, 256, 256);
        g.dispose();
        return image;
    }

    private static BufferedImage texture(int i) {
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        Color a = Color.getHSBColor(i / 6f, 0.3f, 0.9f), b = Color.getHSBColor(i / 6f, 0.5f, 0.6f);
        int cell = 8 + 4 * i;
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                image.setRGB(x, y, ((x / cell + y / cell) % 2 == 0 ? a : b).getRGB());
            }
        }
        return image;
    }

    private static ZipOutputStream open(File root, String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        return new ZipOutputStream(new FileOutputStream(file));
    }

    private static void put(ZipOutputStream zip, String name, BufferedImage image) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(png(image));
        zip.closeEntry();
    }

    private static void write(File root, String path, BufferedImage image) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(image));
        }
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}

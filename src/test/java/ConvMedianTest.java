/*
 * Starts the sketch through its own main method on a 32 by 24 picture the test writes, finds the
 * running sketch among the open Swing frames, stops its loop, and then drives it directly by
 * setting its key and mouse fields and calling keyPressed and draw. All tests share one static
 * sketch, so the @Before method presses 'c' and re-runs the transform on the original image, so
 * each test starts from the untouched spectrum. The helpers let each assertion compare a
 * coefficient in dftMatrix with the pixel the spectrum image shows for it.
 */
import static org.junit.Assert.*;

import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import javax.imageio.ImageIO;
import javax.swing.JFrame;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the sketch from main on a picture the test writes, under an X display (xvfb-run -a).
 * The animation loop is stopped, and each test drives keyPressed() and draw() itself.
 */
public class ConvMedianTest {

    /**
     * The sketch is expected to be three pictures wide, so the spectrum panel starts at x = W,
     * which click relies on.
     */
    static final int W = 32, H = 24;
    static ConvMedian sketch;
    static BufferedImage picture;
    /**
     * Read once after start-up, before any test presses a key, so the check of the starting label
     * colour does not depend on the order the tests run in.
     */
    static int startFill;

    @BeforeClass
    public static void start() throws Exception {
        // grey 128, a white square in rows and columns 6..13, a red block in rows 14..19
        picture = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        // For example (10,10) is white, (24,16) is red and (0,0) is grey 0x808080.
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean square = x >= 6 && x < 14 && y >= 6 && y < 14;
                boolean red = x >= 20 && x < 28 && y >= 14 && y < 20;
                picture.setRGB(x, y, square ? 0xFFFFFF : red ? 0xFF0000 : 0x808080);
            }
        }
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);

        // main waits for setup to size the sketch, so it runs aside, where a failed start can't hang
        Thread main = new Thread(() -> ConvMedian.main(new String[]{file.getAbsolutePath()}));
        // A daemon thread lets the JVM exit even if main never returns.
        main.setDaemon(true);
        main.start();
        // Polls up to 300 times at 50 ms, about 15 seconds, and rescans every frame on each pass
        // because the window may appear only after several passes; three drawn frames show setup
        // and draw have run.
        for (int i = 0; i < 300 && (sketch == null || sketch.frameCount < 3); i++) {
            Thread.sleep(50);
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof JFrame && ((JFrame) frame).getRootPane() != null) {
                    for (Component panel : ((JFrame) frame).getContentPane().getComponents()) {
                        if (panel instanceof ConvMedian) sketch = (ConvMedian) panel;
                    }
                }
            }
        }
        assertTrue("the sketch did not start", sketch != null && sketch.frameCount >= 3);
        // With the loop stopped, only the tests call draw, and the pause gives a frame already
        // under way time to finish before the fill colour is read.
        sketch.noLoop();
        Thread.sleep(300);
        startFill = sketch.g.fillColor;
    }

    @Before
    public void untouchedSpectrum() {
        // Cleared first so that a draw made later is not taken as a click.
        sketch.mousePressed = false;
        press('c');
        // Recomputing the transform from img undoes any cut, add or window an earlier test applied
        // to dftMatrix and fimage.
        sketch.ioperator.transform(sketch.img, sketch.fimage);
    }

    static void press(char key) {
        sketch.key = key;
        sketch.keyPressed();
    }

    // a mouse press on the spectrum panel at spectrum column col, row row
    static void click(int col, int row) {
        // The spectrum is the second picture, so click(5, 3) sets mouseX 37 and mouseY 3.
        sketch.mouseX = W + col;
        sketch.mouseY = row;
        sketch.mousePressed = true;
        // The press is seen only during this draw and is released straight after, so later draws
        // do not repeat it.
        sketch.draw();
        sketch.mousePressed = false;
    }

    /**
     * A coefficient counts as zero only if both its real and imaginary parts are exactly 0.
     */
    static boolean zero(int row, int col) {
        return sketch.ioperator.dftMatrix[row][col].getReal() == 0
                && sketch.ioperator.dftMatrix[row][col].getImaginary() == 0;
    }

    /**
     * fimage is row-major, so pixel(3, 5) reads index 3 * 32 + 5 = 101.
     */
    static int pixel(int row, int col) {
        return sketch.fimage.pixels[row * W + col];
    }

    @Test
    public void startsThreePicturesWideOnTheGivenPicture() {
        assertEquals(3 * W, sketch.width);
        assertEquals(H, sketch.height);
        assertEquals(W, sketch.img.width);
        for (int i = 0; i < W * H; i++) {
            assertEquals(picture.getRGB(i % W, i / W), sketch.img.pixels[i]);
        }
    }

    @Test
    public void inAWebPageThePageParameterAnswers() {
        ConvMedian page = new ConvMedian();
        page.setStub((AppletStub) Proxy.newProxyInstance(AppletStub.class.getClassLoader(),
                new Class<?>[]{AppletStub.class}, (stub, method, params) -> "page " + params[0]));
        // The proxy stub answers every call with "page " plus its first argument, so the expected
        // value shows getParameter asked the stub and not args.
        page.online = true;
        page.args = new String[]{"picture.png"};
        assertEquals("page inp1", page.getParameter("inp1"));
    }

    @Test
    public void spectrumIsCentredOpaqueAndStaysOnThePanel() {
        sketch.draw();
        assertEquals(W * H, sketch.fimage.pixels.length);
        int brightest = 0;
        for (int i = 0; i < W * H; i++) {
            // Every spectrum pixel must be fully opaque.
            assertEquals(0xFF, sketch.fimage.pixels[i] >>> 24);
            if ((sketch.fimage.pixels[i] & 0xFF) > (sketch.fimage.pixels[brightest] & 0xFF)) {
                brightest = i;
            }
        }
        // The strict comparison keeps the first maximum; the brightest must be the centre, index
        // 12 * 32 + 16 = 400.
        assertEquals((H / 2) * W + W / 2, brightest);
        assertEquals(0xFFFFFFFF, pixel(H / 2, W / 2));
    }

    @Test
    public void cutZeroesTheCoefficientAndShowsBlack() {
        click(5, 3);
        assertTrue(zero(3, 5));
        assertEquals(0xFF000000, pixel(3, 5));
    }

    @Test
    public void addSetsTheCoefficientAndShowsWhite() {
        press('a');
        click(5, 3);
        assertEquals(25500, sketch.ioperator.dftMatrix[3][5].getReal(), 0);
        assertEquals(25500, sketch.ioperator.dftMatrix[3][5].getImaginary(), 0);
        assertEquals(0xFFFFFFFF, pixel(3, 5));
    }

    @Test
    public void lowKeepsOnlyTheCentralWindow() {
        int kept = pixel(6, 8);
        press('l');
        click(8, 6);
        // After clicking column 8, row 6, the kept window runs to the mirrored row H - 6 = 18 and
        // column W - 8 = 24, so row 5, column 7 and their mirrors 19 and 25 are zeroed.
        assertTrue(zero(5, 8) && zero(6, 7) && zero(H - 5, W / 2) && zero(H / 2, W - 7));
        assertEquals(0xFF000000, pixel(5, 8));
        assertEquals(0xFF000000, pixel(H / 2, W - 7));
        assertFalse(zero(6, 8) || zero(H - 6, W - 8));
        assertEquals(kept, pixel(6, 8));
    }

    @Test
    public void highClearsTheCentreButKeepsZeroFrequency() {
        // Saved before the cut to show the high-pass leaves the centre coefficient as it was.
        double dc = sketch.ioperator.dftMatrix[H / 2][W / 2].getReal();
        press('h');
        // half-sizes: 2 rows and 3 columns from the centre
        click(W / 2 - 3, H / 2 - 2);
        // Only coefficients strictly closer than those half-sizes are cleared: offset (1, 2) is
        // zeroed, while offsets of 2 rows or 3 columns survive.
        assertTrue(zero(H / 2 - 1, W / 2 - 2) && zero(H / 2 + 1, W / 2 + 2) && zero(H / 2, W / 2 + 1));
        assertEquals(0xFF000000, pixel(H / 2 + 1, W / 2 + 2));
        assertEquals(dc, sketch.ioperator.dftMatrix[H / 2][W / 2].getReal(), 0);
        assertEquals(0xFFFFFFFF, pixel(H / 2, W / 2));
        assertFalse(zero(H / 2 + 2, W / 2) || zero(H / 2, W / 2 + 3));
    }

    @Test
    public void inverseOfUntouchedSpectrumGivesBackTheRedChannel() {
        // With no changes, each grey level of the inverse equals the original red channel: grey
        // gives 0xFF808080, and both the white square and the red block give 0xFFFFFFFF.
        press('i');
        sketch.draw();
        assertEquals("Cut", sketch.Mode);
        for (int i = 0; i < W * H; i++) {
            int red = picture.getRGB(i % W, i / W) >> 16 & 0xFF;
            assertEquals(0xFF000000 | red << 16 | red << 8 | red, sketch.iimage.pixels[i]);
        }
    }

    @Test
    public void inverseIsClampedNotWrapped() {
        // After the low-pass, every pixel of the white square must stay brighter than the
        // background at (2, 2).
        press('l');
        click(8, 6);
        press('i');
        int grey = sketch.iimage.pixels[2 * W + 2] & 0xFF;
        for (int y = 6; y < 14; y++) {
            for (int x = 6; x < 14; x++) {
                assertTrue((sketch.iimage.pixels[y * W + x] & 0xFF) > grey);
            }
        }
    }

    @Test
    public void modeLabelTakesTheModeColourAndOtherKeysChangeNothing() {
        // Red marks the starting mode, 'a' turns the label green, the unhandled 'x' leaves mode,
        // flags and colour alone, and 'h' turns it blue.
        assertEquals(sketch.color(255, 0, 0), startFill);
        press('a');
        assertEquals(sketch.color(0, 255, 0), sketch.g.fillColor);
        press('x');
        assertEquals("Add", sketch.Mode);
        assertTrue(sketch.Add && !sketch.Cut && !sketch.Low && !sketch.High);
        assertEquals(sketch.color(0, 255, 0), sketch.g.fillColor);
        press('h');
        assertEquals("High", sketch.Mode);
        assertEquals(sketch.color(0, 0, 255), sketch.g.fillColor);
    }
}

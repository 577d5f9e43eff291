/*
 * Checks the sketch's image-data, pixel and complex-number helpers one at a time on small
 * hand-built arrays, without running the sketch. Image data is indexed [row][column][channel],
 * with alpha first, then red, green and blue. Each expected value can be worked by hand from the
 * inputs shown.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import processing.core.PImage;

/**
 * The image-data, pixel and complex helpers, on small arrays in [A,R,G,B] order.
 * Constructing the sketch needs an X display, as for ConvMedianTest.
 */
public class HelpersTest {

    /**
     * Complex, ComplexOperator and DiscreteFourierTransformer are inner classes, so they are built
     * with sketch.new on this shared instance.
     */
    static final ConvMedian sketch = new ConvMedian();
    final ConvMedian.DiscreteFourierTransformer operator = sketch.new DiscreteFourierTransformer();

    static void assertComplex(double real, double imaginary, ConvMedian.Complex value) {
        assertEquals(real, value.getReal(), 1e-9);
        assertEquals(imaginary, value.getImaginary(), 1e-9);
    }

    @Test
    public void padThenUnpadGivesTheDataBackInAnOpaqueBlackBorder() {
        // Padding the 2 by 2 data by 1 gives 4 by 4, with an opaque black {255,0,0,0} border and
        // the original [1][1] at [2][2].
        int[][][] data = {{{255, 1, 2, 3}, {255, 4, 5, 6}}, {{255, 7, 8, 9}, {255, 10, 11, 12}}};
        int[][][] padded = operator.padImageAllSides(data, 1);
        double[][][] paddedDouble = operator.padImageAllSides(operator.toDouble(data), 1);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                if (x == 0 || x == 3 || y == 0 || y == 3) {
                    assertArrayEquals(new int[]{255, 0, 0, 0}, padded[x][y]);
                    assertArrayEquals(new double[]{255, 0, 0, 0}, paddedDouble[x][y], 0);
                }
            }
        }
        assertArrayEquals(data, operator.unPadImageAllSides(padded, 1));
        assertArrayEquals(new double[]{255, 10, 11, 12}, paddedDouble[2][2], 0);
    }

    @Test
    public void scaleColorDataStretchesTheColoursToFull0To255() {
        // The expected values fit a stretch from the smallest colour value 10 to the largest 60:
        // 20 maps to (20 - 10) * 255 / 50 = 51, while alpha stays 255.
        double[][][] scaled = operator.scaleColorData(new double[][][]{{{255, 10, 20, 30}}, {{255, 40, 50, 60}}});
        assertEquals(0, scaled[0][0][1], 1e-9);
        assertEquals(51, scaled[0][0][2], 1e-9);
        assertEquals(255, scaled[1][0][3], 1e-9);
        assertEquals(255, scaled[1][0][0], 1e-9);
    }

    @Test
    public void clampingAndDivisionRules() {
        int[][][] data = {{{255, -5, 300, 16}}};
        // Colours are clamped to 0..255, and 255 squared gives 65025.
        assertArrayEquals(new int[]{255, 0, 255, 16}, operator.boundImgData(data)[0][0]);
        assertArrayEquals(new int[]{255, 0, 65025, 256}, operator.squareImgData(data)[0][0]);
        assertArrayEquals(new double[]{255, 0, 255, 16},
                operator.squareRootImgData(data)[0][0], 1e-9);
        // 6 / 3 gives 2, and a zero divisor gives 0 instead of failing.
        assertArrayEquals(new double[]{255, 2, 0, 0},
                operator.divideImgData(new int[][][]{{{255, 6, 1, 0}}}, new int[][][]{{{255, 3, 0, 0}}})[0][0], 0);
        double[][][] values = {{{255, -3.4, 300.6, 7.5}}};
        // toInt rounds and clamps (7.5 to 8, -3.4 to 0), while toIntInv only rounds; in the sum
        // alpha stays 255 while the colours double.
        assertArrayEquals(new int[]{255, 0, 255, 8}, operator.toInt(values)[0][0]);
        assertArrayEquals(new int[]{255, -3, 301, 8}, operator.toIntInv(values)[0][0]);
        assertArrayEquals(new double[]{255, -6.8, 601.2, 15},
                operator.addImageData(values, values)[0][0], 1e-9);
    }

    @Test
    public void pixelsUnpackToArgbChannelsAndPackBack() {
        PImage img = new PImage(2, 1);
        img.pixels = new int[]{0xFF102030, 0x80FFFFFF};
        int[][][] data = ConvMedian.PixelExtractor.getPixelData(img);
        // 0xFF102030 unpacks to alpha 255 and red, green, blue 16, 32, 48; the second pixel keeps
        // its alpha of 128.
        assertArrayEquals(new int[]{255, 16, 32, 48}, data[0][0]);
        assertArrayEquals(new int[]{128, 255, 255, 255}, data[0][1]);
        assertArrayEquals(img.pixels, ConvMedian.PixelExtractor.toOneDImg(data));
    }

    @Test
    public void complexArithmeticAndElementWiseProduct() {
        ConvMedian.Complex a = sketch.new Complex(1, 2);
        // (1 + 2i)(3 + 4i) = 3 + 4i + 6i - 8 = -5 + 10i.
        assertComplex(-5, 10, a.multiplyByComplex(sketch.new Complex(3, 4)));
        assertComplex(1, -2, a.getConjugate());
        // Neither call changes a itself.
        assertComplex(1, 2, a);
        ConvMedian.Complex[][] product = sketch.new ComplexOperator().matrixDotProduct(
                new ConvMedian.Complex[][]{{a, sketch.new Complex(0, 1)}}, new double[][]{{2, 3}});
        // Each complex value is scaled by the real at the same place: (1 + 2i) * 2 = 2 + 4i and i
        // * 3 = 3i.
        assertComplex(2, 4, product[0][0]);
        assertComplex(0, 3, product[0][1]);
    }

    @Test
    public void matrixProductOfThreeByTwoAndTwoByTwo() {
        ConvMedian.Complex[][] complexM = {
                {sketch.new Complex(1, 1), sketch.new Complex(2, 0)},
                {sketch.new Complex(0, 1), sketch.new Complex(1, -1)},
                {sketch.new Complex(3, 0), sketch.new Complex(0, 2)}};
        ConvMedian.Complex[][] product = sketch.new ComplexOperator()
                .multComplexMatrixByDoubleMatrix(complexM, new double[][]{{1, 2}, {3, 4}});
        // Row 0 times column 0 is (1 + i) * 1 + 2 * 3 = 7 + i.
        assertComplex(7, 1, product[0][0]);
        assertComplex(10, 2, product[0][1]);
        assertComplex(3, -2, product[1][0]);
        assertComplex(4, -2, product[1][1]);
        assertComplex(3, 6, product[2][0]);
        assertComplex(6, 8, product[2][1]);
    }
}

/*
 * Shows a picture, the centred log-magnitude Fourier spectrum of that picture, and the inverse
 * transform of that spectrum side by side, and lets the user edit the spectrum with the mouse.
 * setup loads the image, and DiscreteFourierTransformer computes a 2D DFT of the red channel by
 * multiplying coefficient matrices along the rows and then the columns. It stores the complex
 * result in the dftMatrix field of ImageOperator and renders it into fimage. Each draw frame
 * paints the three panels and, while the mouse is down, changes coefficients and the matching
 * spectrum pixels according to the mode chosen with keys a, c, h and l. Key i runs the inverse on
 * the edited dftMatrix and writes a grey result into iimage, and PixelExtractor converts between
 * packed ARGB ints and [row][column][A,R,G,B] arrays.
 */
import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

/**
 * Holds the three panel images, the edit mode and the transformer. Exactly one of Cut, Add, Low
 * and High is true at any time, and Mode holds the label shown under the spectrum.
 */
public class ConvMedian
extends PApplet{

    /**
     * img is the left panel. fimage starts as a copy of the input and is overwritten with the
     * spectrum by transform. iimage shows the input on the right until the first inverse replaces
     * its pixels.
     */
    PImage img, fimage, iimage;
    /**
     * ioperator owns dftMatrix, the complex spectrum that draw edits in place and the inverse
     * reads, so edits persist across frames and across inversions.
     */
    ImageOperator ioperator;
    /**
     * row and col are fields only because draw's Low and High loops use them as counters; they
     * carry nothing from one frame to the next.
     */
    int row, col;
    PFont fontA;
    boolean Cut, Add,Low, High, Inverse;
    String Mode;

    /**
     * Starting in Cut mode keeps the flags in step with Mode and with the red label colour that
     * setup chooses.
     */
    public ConvMedian() {
        this.Cut = true;
        this.Add = false;
        this.Low = false;
        this.High = false;
        this.Inverse = false;
        this.Mode = "Cut";
    }

    String input;

    // Run as an application there is no web page, so the first argument names the picture.
    public String getParameter(String name) {
        return online ? super.getParameter(name) : args[0];
    }

    public void setup() {
        input = getParameter("inp1");
        frameRate(30);
        // img, fimage and iimage are three separate loads of the same file, so replacing the
        // pixels of fimage or iimage leaves the source panel as it was.
        img = loadImage(input);
        // The window is three images wide, with one panel each for the input, the spectrum and the
        // inverse, all as tall as the input.
        size(2 * img.width + img.width, img.height);
        fimage = loadImage(input);
        iimage = loadImage(input);
        // transform must run here before the first draw, because it is what fills dftMatrix; draw
        // and the inverse key use dftMatrix without a null check.
        ioperator = new DiscreteFourierTransformer();
        ioperator.transform(img, fimage);
        // Cut is the mode at start, so its label is red as after key 'c'.
        fill(255, 0, 0);
    }

    /**
     * Runs at up to 30 frames per second. Each frame redraws all three panels, applies the current
     * mode's edit for as long as the button is held, and then draws the labels on top.
     */
    public void draw() {
        image(img, 0, 0);
        image(fimage, img.width, 0);
        image(iimage, img.width * 2, 0);

        // constrain pins the cursor to the middle panel, so column cursorX - img.width always lies
        // in 0..img.width-1. With img.width 256, mouseX 300 gives column 44, and a press over the
        // left panel edits column 0.
        int cursorX = constrain(mouseX, img.width, (2 * img.width) - 1);
        int cursorY = constrain(mouseY, 0, img.height - 1);
        fimage.loadPixels();
        // keyPressed keeps exactly one flag true, so at most one of these four blocks runs per
        // frame, and it runs again on every frame while the button stays down.
        if (mousePressed && Cut){
            // pixels is row-major, so spectrum row cursorY and column c sit at cursorY * width +
            // c, which is the same cell as dftMatrix[cursorY][c].
            fimage.pixels[cursorY * img.width + (cursorX - (img.width))] = color(0);
            ioperator.dftMatrix[cursorY][cursorX - img.width].real = 0;
            ioperator.dftMatrix[cursorY][cursorX - img.width].imaginary = 0;
        }
        if (mousePressed && Add){
            fimage.pixels[cursorY * img.width + (cursorX - (img.width))] = color(255);
            // Both parts become 25500, a magnitude of about 36062, which puts a strong spike at
            // the clicked frequency in the inverse.
            ioperator.dftMatrix[cursorY][cursorX - img.width].real = 255 * 100;
            ioperator.dftMatrix[cursorY][cursorX - img.width].imaginary = 255 * 100;
        }
        if (mousePressed && Low){
            for (row = 0; row < img.height; row++) {
                for (col = 0; col < img.width; col++) {
                    // Keeps only rows cursorY..height-cursorY and columns c..width-c, where c =
                    // cursorX - width, a rectangle symmetric about the centre. For a 256 by 256
                    // image with the cursor at (100,100), rows and columns 100..156 survive. A
                    // cursor past the centre makes these ranges empty, so everything is cleared.
                    if (row < cursorY || row > img.height - cursorY ||
                            col < cursorX - img.width || col > 2 * img.width - cursorX) {
                        fimage.pixels[row * img.width + col] = color(0);
                        ioperator.dftMatrix[row][col].real = 0.0;
                        ioperator.dftMatrix[row][col].imaginary = 0.0;
                    }
                }
            }
        }

        if (mousePressed && High){
            // keep the DC component while clearing the region around it
            double dcReal = ioperator.dftMatrix[img.height / 2][img.width / 2].real;
            double dcImaginary = ioperator.dftMatrix[img.height / 2][img.width / 2].imaginary;
            // For even dimensions, the centre element is the zero-frequency term because
            // shiftPeriod multiplied the input by (-1)^(i+j). Its coefficient and pixel are saved
            // because the loop below also clears the centre, at row 0 and col 0.
            int dcPixel = fimage.pixels[img.height / 2 * img.width + (img.width / 2)];
            // Each step clears the four points mirrored about the centre, so the loops clear a
            // centred rectangle with half-height height/2 - cursorY - 1 and half-width width/2 - c
            // - 1. For 256 by 256 with the cursor at (100,100), that is rows and columns 101..155.
            // The outer loop has no braces, so its body is only the inner loop, and the restore
            // below runs once after all the clearing.
            for (row = 0; row < img.height/2 - cursorY; row++)
               for (col = 0; col < img.width / 2 - cursorX + img.width; col++){
                   fimage.pixels[(img.height/2-row) * img.width + (img.width/2-col)] = color(0);
                   ioperator.dftMatrix[img.height/2-row][img.width/2-col].real = 0.0;
                   ioperator.dftMatrix[img.height/2-row][img.width/2-col].imaginary = 0.0;
                   fimage.pixels[(img.height/2-row) * img.width + (img.width/2+col)] = color(0);
                   ioperator.dftMatrix[img.height/2-row][img.width/2+col].real = 0.0;
                   ioperator.dftMatrix[img.height/2-row][img.width/2+col].imaginary = 0.0;
                   fimage.pixels[(img.height/2+row) * img.width + (img.width/2-col)] = color(0);
                   ioperator.dftMatrix[img.height/2+row][img.width/2-col].real = 0.0;
                   ioperator.dftMatrix[img.height/2+row][img.width/2-col].imaginary = 0.0;
                   fimage.pixels[(img.height/2+row) * img.width + (img.width/2+col)] = color(0);
                   ioperator.dftMatrix[img.height/2+row][img.width/2+col].real = 0.0;
                   ioperator.dftMatrix[img.height/2+row][img.width/2+col].imaginary = 0.0;
               }
               // Putting the centre back keeps the mean brightness of the inverse image while the
               // frequencies around it stay cleared.
               ioperator.dftMatrix[img.height/2][img.width/2].real = dcReal;
               ioperator.dftMatrix[img.height/2][img.width/2].imaginary = dcImaginary;

              fimage.pixels[img.height / 2 * img.width + (img.width / 2)] = dcPixel;
        }

        // println logs the spectrum row and column on every frame, whether or not the button is
        // pressed.
        int cursorPixelX = cursorX - img.width;
        println(cursorY + " " + cursorPixelX);
        // updatePixels marks the pixel arrays as changed so that the next image() calls show the
        // new contents; iimage's array may have been replaced by the inverse key.
        fimage.updatePixels();
        iimage.updatePixels();

        // The labels use the current fill colour, which keyPressed sets for each mode, so all four
        // labels take the mode's colour.
        text("Bemenet", 15, 15);
        text("Teljesítmény spektrum", 15 + img.width, 15);
        text(Mode, 15 + img.width, 35);
        text("Inverz tr.", 15 + img.width * 2, 15);
    }

    /**
     * Each mode key sets its own flag, clears the other three, picks a label colour and sets Mode;
     * 'h' and 'l' share blue. Any other key changes nothing.
     */
    public void keyPressed() {
        switch (key) {
            case 'a':
                Add = true;
                High = Cut = Low = false;
                fill(0, 255, 0);
                Mode = "Add";
                break;
            case 'c':
                Cut = true;
                High = Add = Low = false;
                fill(255, 0, 0);
                Mode = "Cut";
                break;
            case 'h':
                High = true;
                Low = Cut = Add = false;
                fill(0, 0, 255);
                Mode = "High";
                break;

            // The inverse runs synchronously on the current dftMatrix, so it reflects every edit
            // made so far. The mode itself does not change, so afterwards Mode is rebuilt from
            // whichever flag is set.
            case 'i':
                Mode = "Invertálás folyamatban...";
                ioperator.showInverseFourierImage(fimage, iimage);
                if(Cut)Mode = "Cut";
                if(Add)Mode = "Add";
                if(Low)Mode = "Low";
                if(High)Mode = "High";
                break;
            case 'l':
                Low = true;
                High = Cut = Add = false;
                fill(0, 0, 255);
                Mode = "Low";
                break;

        }
    }

    /**
     * Mutable complex number whose private fields are still reachable from the enclosing sketch,
     * which is how draw writes real and imaginary directly. The arithmetic methods return new
     * objects and leave both operands unchanged.
     */
    public class Complex {

        private double real = 0;
        private double imaginary = 0;

        public Complex(double real, double imaginary) {
            this.real = real;
            this.imaginary = imaginary;
        }

        public double getImaginary() {
            return this.imaginary;
        }

        public void setImaginary(double val) {
            this.imaginary = val;
        }

        public double getReal() {
            return this.real;
        }

        public void setReal(double val) {
            this.real = val;
        }

        public Complex multiplyByReal(double val) {
            return new Complex(this.real * val, this.imaginary * val);
        }

        public Complex addComplex(Complex other) {
            return new Complex(this.real + other.getReal(), this.imaginary + other.getImaginary());
        }

        /**
         * Uses (a+bi)(c+di) = (ac-bd) + (ad+bc)i, so (1+2i)(3+4i) gives -5+10i.
         */
        public Complex multiplyByComplex(Complex other) {
            Complex result = new Complex(0, 0);
            result.setReal(this.real * other.getReal() - this.imaginary * other.getImaginary());
            result.setImaginary(this.real * other.getImaginary() + this.imaginary * other.getReal());
            return result;
        }

        /**
         * Negates only the imaginary part, so 3+4i gives 3-4i.
         */
        public Complex getConjugate () {
            return new Complex(this.getReal(), -this.getImaginary());
        }
    }

    /**
     * Matrix helpers that mix complex and real entries. Result shapes come from the complex
     * argument, so the other argument must be at least that large.
     */
    public class ComplexOperator {

        public ComplexOperator() {

        }

        /**
         * Element-wise product, not a matrix product: each m1[i][j] is scaled by m2[i][j].
         */
        public Complex[][] matrixDotProduct (Complex[][] m1, double[][] m2) {
            int rows = m1.length;
            int cols = m1[0].length;

            Complex[][] m3 = new Complex[rows][cols];

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {

                    m3[i][j] = m1[i][j].multiplyByReal(m2[i][j]);
                }
            }

            return m3;
        }

        /**
         * doubleM must be cols x cols, so the product keeps the shape of complexM.
         */
        public Complex[][] multComplexMatrixByDoubleMatrix (Complex[][] complexM, double[][] doubleM) {
            // Result element [i][j] is row i of complexM dotted with a copy of column j of
            // doubleM. The copy is rebuilt for every pair, so the cost is rows*cols*cols.
            int rows = complexM.length;
            int cols = complexM[0].length;

            Complex[][] m3 = new Complex[rows][cols];

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {

                    // column j of doubleM
                    double[] vec2 = new double[cols];

                    for(int k = 0; k < cols; k++){

                        vec2[k] = doubleM[k][j];
                    }

                    m3[i][j] = multComplexVecByDoubleVec(complexM[i], vec2);

                }
            }

            return m3;
        }

        /**
         * Sums vec1[k]*vec2[k] over the length of vec1, with each real factor scaling both parts.
         * An empty vector gives 0+0i.
         */
        private Complex multComplexVecByDoubleVec (Complex[] vec1, double[] vec2) {

            int len = vec1.length;

            Complex sum = new Complex(0.0, 0.0);


            for (int i = 0; i < len; i++ ) {

               sum = sum.addComplex(vec1[i].multiplyByReal(vec2[i]));
            }

            return sum;
        }
    }

    /**
     * Computes the 2D DFT as matrix products: the row pass multiplies each row by an n by n
     * coefficient matrix and the column pass multiplies each column by an m by m one. The inverse
     * uses the opposite-angle matrices and a 1/(m*n) factor.
     */
    public class DiscreteFourierTransformer
            extends ImageOperator {

        public DiscreteFourierTransformer() {
            super();
        }

        @Override
        public void transform(PImage img, PImage spectrum) {
            // pixelData is indexed [row][column][A,R,G,B], so m is the image height and n its
            // width.
            int[][][] pixelData = PixelExtractor.getPixelData(img);
            int m = pixelData.length;
            int n = pixelData[0].length;
            // Only channel 1, red, of the shifted image is transformed, so green and blue never
            // reach the spectrum.
            dftMatrix = computeDFTMatrixRows(this.shiftPeriod(pixelData),
                    this.getOneDimFourierCoefMatrix(n, false));
            Complex[][] m2 = this.getOneDimFourierCoefMatrix(m, false);
            dftMatrix = computeDFTMatrixCols(dftMatrix, m2);
            // The display path takes the magnitude, then log(1+x) to compress its range, then
            // min-max scaling to 0..255. The loop below clamps to 0..255 and writes that grey
            // level to R, G and B with opaque alpha.
            double[][] image = this.getDFTMagnitudeMatrix(dftMatrix);
            image = this.logMagnitudeData(image);
            image = this.scaleMagnitudeData(image);

            double[][][] resultImage = new double[m][n][4];
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < n; j++) {
                    resultImage[i][j][0] = 255;
                    for (int k = 1; k < 4; k++) {
                        if (image[i][j] < 0) {
                            resultImage[i][j][k] = 0;
                        } else if (image[i][j] > 255) {
                            resultImage[i][j][k] = 255;
                        } else {
                            resultImage[i][j][k] = image[i][j];
                        }
                    }
                }
            }

            // spectrum must have img's dimensions, as fimage does because it is loaded from the
            // same file, since the new array is laid out with img's width.
            spectrum.pixels = PixelExtractor.toOneDImg(this.toInt(resultImage));
        }

        /**
         * Runs the column pass first with the inverse m by m matrix, then the row pass with the
         * inverse n by n one. The 2D transform is separable, so this order gives the same result
         * as rows first.
         */
        public int[][][] getFourierInverse(Complex[][] Fmtx) {
            int m = Fmtx.length;
            int n = Fmtx[0].length;

            Complex[][] m1 = computeDFTMatrixCols(Fmtx, this.getOneDimFourierCoefMatrix(m, true));
            Complex[][] pixelVals = computeInverseDFTMatrixRows(m1,
                    this.getOneDimFourierCoefMatrix(n, true));

            double[][][] imgData = new double[m][n][4];

            for (int i = 0; i < m; i++) {
                for (int j = 0; j < n; j++) {
                    imgData[i][j][0] = 255;
                    for (int k = 1; k < 4; k++) {
                        // Keeps only the real part, divided by m*n, the normalisation that the
                        // unscaled passes leave out; for a 4 by 4 image a value of 1600 becomes
                        // 100. The same grey goes to R, G and B.
                        imgData[i][j][k] = pixelVals[i][j].getReal() / (m * n );
                    }
                }
            }

            // Multiplying by (-1)^(i+j) a second time cancels the centring shift, because
            // (-1)^(2(i+j)) = 1. Values are rounded and clamped to 0..255.
            return this.toInt(this.shiftPeriod(imgData));

        }



        @Override
        public void showInverseFourierImage(PImage fImage, PImage iImage) {

            // fImage is not read; the inverse comes entirely from dftMatrix, so mouse edits take
            // effect through the coefficients and not through the spectrum pixels.
            int[][][] outputImg = this.getFourierInverse(dftMatrix);

            int[] pixArray = PixelExtractor.toOneDImg(outputImg);
            iImage.pixels = pixArray;
        }

        /**
         * Computes |F| = sqrt(re² + im²) for each element, so 3+4i gives 5.
         */
        public double[][] getDFTMagnitudeMatrix(Complex[][] ft) {

            int m = ft.length;
            int n = ft[0].length;

            double[][] retImage = new double[m][n];

            for (int i = 0; i < m; i++) {
                for (int j = 0; j < n; j++) {
                    retImage[i][j] = Math.sqrt((ft[i][j].getReal() * ft[i][j].getReal()) +
                            (ft[i][j].getImaginary() * ft[i][j].getImaginary()));
                }
            }
            return retImage;
        }

        /**
         * Squared magnitude, with no square root taken, so 3+4i gives 25.
         */
        public double[][] getDFTPowerSpectrumMatrix(Complex[][] ft) {

            int m = ft.length;
            int n = ft[0].length;

            double[][] retImage = new double[m][n];

            for (int i = 0; i < m; i++) {
                for (int j = 0; j < n; j++) {
                    retImage[i][j] = Math.pow(ft[i][j].getReal(), 2) +
                            Math.pow(ft[i][j].getImaginary(), 2);
                }
            }

            return retImage;
        }

        /**
         * Natural log of 1+c with factor a = 1, so 0 maps to 0 and non-negative magnitudes stay
         * non-negative; e-1 maps to 1.
         */
        protected double[][] logMagnitudeData(double[][] alt) {
            int m = alt.length;
            int n = alt[0].length;
            double a = 1;
            double[][] retV = new double[m][n];
            for(int i = 0; i < m; i++){
                for(int j = 0; j < n; j++){
                    double c = alt[i][j];
                    retV[i][j] = a * Math.log(1 + c);
                }
            }
            return retV;
        }

        /**
         * Linear min-max mapping: with low 2 and high 10, the value 6 maps to 127.5. The else-if
         * is enough because the first element seeds both bounds, so a value below low cannot also
         * exceed hi.
         */
        protected double[][] scaleMagnitudeData(double[][] alt) {
            int m = alt.length;
            int n = alt[0].length;

            double low = alt[0][0];
            double hi = alt[0][0];

            for(int i = 0; i < m; i++){
                for(int j = 0; j < n; j++) {
                    if(alt[i][j] < low){
                        low = alt[i][j];
                    } else if(alt[i][j] > hi) {
                        hi = alt[i][j];
                    }
                }
            }

            double l = 0;
            double h = 255;


            double[][] retV = new double[m][n];

            for(int i = 0; i < m; i++){
                for(int j = 0; j < n; j++) {
                    retV[i][j] = l + (h * ( (alt[i][j] - low) / (hi - low) )  );
                }
            }
            return retV;
        }

        // multiplies by (-1)^(i+j) so the spectrum is centred
        protected double[][][] shiftPeriod(int[][][] stdImage) {
            // Returns a new array with alpha 255 and each colour multiplied by +1 or -1 in a
            // checkerboard, for example -1 at (1,2). The int input is not changed.
            int m = stdImage.length;
            int n = stdImage[0].length;
            double[][][] retVal = new double[m][n][4];

            for(int i = 0; i < m; i++){
                for(int j = 0; j < n; j++){
                    retVal[i][j][0] = 255;
                    for(int k = 1; k < 4; k++){

                        retVal[i][j][k] = stdImage[i][j][k] * Math.pow(-1, (i + j));
                    }
                }
            }
            return retVal;
        }

        /**
         * Row i of the result is Wx times row i's red values, so Wx must be n by n.
         */
        protected Complex[][] computeDFTMatrixRows(double[][][] image, Complex[][] Wx) {
            int m = image.length;
            int n = image[0].length;

            Complex[][] retVal = new Complex[m][n];

            for (int i = 0; i < m; i++) {

                double[] row = new double [n];

                for (int j = 0; j < n; j++){
                    row[j] = image[i][j][1];
                }

                Complex[] temp = this.multComplexMatrixByRealVector(Wx, row);
                retVal[i] = temp;



            }
            return retVal;
        }

        /**
         * Unlike the forward row pass, these rows are already complex, so each is multiplied by Wx
         * directly.
         */
        protected Complex[][] computeInverseDFTMatrixRows(Complex[][] image, Complex[][] Wx) {
            int m = image.length;
            int n = image[0].length;

            Complex[][] retVal = new Complex[m][n];
            for (int i = 0; i < m; i++) {
                retVal[i] = this.multComplexMatrixByComplexVector(Wx, image[i]);
            }

            return retVal;
        }

        /**
         * Copies each column out, multiplies it by the m by m Wx, and writes the m results into
         * the same column of a new array; the input is not modified.
         */
        protected Complex[][] computeDFTMatrixCols(Complex[][] image, Complex[][] Wx) {
            int m = image.length;
            int n = image[0].length;

            Complex[][] retVal = new Complex[m][n];

            for (int j = 0; j < n; j++) {
                Complex[] column = new Complex[m];
                for (int i = 0; i < m; i++) {
                    column[i] = image[i][j];
                }
                Complex[] temp = multComplexMatrixByComplexVector(Wx, column);
                for (int i = 0; i < m; i++) {
                    retVal[i][j] = temp[i];
                }
            }
            return retVal;
        }

        /**
         * Computes comM times comV with the complex product written inline. retVal has length n
         * while rows run to m, so comM must be square, as every coefficient matrix here is.
         */
        protected Complex[] multComplexMatrixByComplexVector(Complex[][] comM, Complex[] comV) {
            int m = comM.length;
            int n = comM[0].length;

            Complex[] retVal = new Complex[n];

            for (int i = 0; i < m; i++) {

                Complex row = new Complex(0, 0);
                for (int j = 0; j < n; j++) {
                    double real = comM[i][j].getReal() * comV[j].getReal() - comM[i][j].getImaginary() * comV[j].getImaginary();
                    double imag = comM[i][j].getReal() * comV[j].getImaginary() + comV[j].getReal() * comM[i][j].getImaginary();
                    Complex temp = new Complex(real, imag);
                    row = row.addComplex(temp);
                }
                retVal[i] = row;
            }
            return retVal;
        }

        /**
         * Entry [i][j] is cos θ + i sin θ, that is e^{iθ}, with θ = ±2π·i·j/m: positive for the
         * forward pass and negative for the inverse. The matrix is symmetric. For m = 4, entry
         * [1][1] is about i and entry [2][2] is 1.
         */
        protected Complex[][] getOneDimFourierCoefMatrix(int m, boolean isInverseVersion) {
            int inv = 1;
            if(isInverseVersion){inv = -1;}
            Complex fm[][]= new Complex[m][m];
            for(int i = 0; i < m; i++){
                for(int j = 0; j < m; j++){
                    double theta = inv * 2.0f * Math.PI * i * j / m;
                    fm[i][j] = new Complex(Math.cos(theta), Math.sin(theta));
                }
            }
            return fm;
        }

        /**
         * Same as the complex-vector version, but each coefficient is scaled by a real sample;
         * comM must again be square.
         */
        protected Complex[] multComplexMatrixByRealVector(Complex[][] comM, double[] Vx) {
            int m = comM.length;
            int n = comM[0].length;

            Complex[] retVal = new Complex[n];

            for (int i = 0; i < m; i++) {

                Complex row = new Complex(0, 0);
                for (int j = 0; j < n; j++) {
                    Complex temp = comM[i][j].multiplyByReal(Vx[j]);
                    row = row.addComplex(temp);
                }
                retVal[i] = row;
            }
            return retVal;
        }

        /**
         * Mutates and returns the given array. Applying it to data that was already multiplied by
         * (-1)^(i+j) restores the original sign, because the factor squared is 1.
         */
        protected double[][][] shiftPeriod(double[][][] stdImage) {
            int m = stdImage.length;
            int n = stdImage[0].length;

            for(int i = 0; i < m; i++){
                for(int j = 0; j < n; j++){
                    stdImage[i][j][0] = 255;
                    for(int k = 1; k < 4; k++){

                        stdImage[i][j][k] = stdImage[i][j][k] * Math.pow(-1, (j + i));
                    }
                }
            }
            return stdImage;
        }

    }

    /**
     * Holds dftMatrix, which transform fills, draw edits and the inverse reads, plus array helpers
     * for [first][second][A,R,G,B] data where channel 0 is alpha. Several helpers mutate their
     * argument; the rest return new arrays.
     */
    public abstract class ImageOperator {
        public Complex[][] dftMatrix;

        public abstract void transform(PImage img, PImage spectrum);

        public abstract void showInverseFourierImage(PImage fImage, PImage iImage);

        /**
         * Builds a grid 2*padWidth larger on each axis filled with opaque black, then copies
         * rgbData in at an offset of padWidth; a 2 by 3 input with padWidth 1 becomes 4 by 5. The
         * result always has 4 channels.
         */
        public int[][][] padImageAllSides(int[][][] rgbData, int padWidth) {
            int width = rgbData.length;
            int height = rgbData[0].length;

            int[][][] result = new int[width + 2 * padWidth][height + 2 * padWidth][4];
            for (int x = 0; x < width + 2 * padWidth; x++) {
                for (int y = 0; y < height + 2 * padWidth; y++) {
                    for (int z = 0; z < 4; z++) {
                        result[x][y][z] = (z == 0) ? 255 : 0;
                    }
                }
            }
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    for (int z = 0; z < 4; z++) {
                        result[x + padWidth][y + padWidth][z] = rgbData[x][y][z];
                    }
                }
            }
            return result;
        }

        /**
         * Same padding for doubles, except that the channel count is taken from the input.
         */
        public double[][][] padImageAllSides(double[][][] rgbData, int padWidth) {
            int width = rgbData.length;
            int height = rgbData[0].length;
            int colors = rgbData[0][0].length;

            double[][][] result = new double[width + 2 * padWidth][height + 2 * padWidth][colors];
            for (int x = 0; x < width + 2 * padWidth; x++) {
                for (int y = 0; y < height + 2 * padWidth; y++) {
                    for (int z = 0; z < colors; z++) {

                        result[x][y][z] = (z == 0) ? 255 : 0;

                    }
                }
            }
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    for (int z = 0; z < colors; z++) {
                        result[x + padWidth][y + padWidth][z] = rgbData[x][y][z];
                    }
                }
            }
            return result;
        }

        /**
         * Clamps R, G and B to 0..255 in place and returns the same array; alpha is left as it is.
         */
        public int[][][] boundImgData(int[][][] rgbData) {
            int width = rgbData.length;
            int height = rgbData[0].length;

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    for (int z = 1; z < 4; z++) {

                        if (rgbData[x][y][z] < 0) {
                            rgbData[x][y][z] = 0;
                        } else if (rgbData[x][y][z] > 255) {
                            rgbData[x][y][z] = 255;
                        }
                    }
                }
            }
            return rgbData;
        }

        /**
         * Adds R, G and B channel by channel without clamping, so results can exceed 255. Alpha is
         * set to 255 and the shape comes from the first argument.
         */
        public int[][][] addImageData(int[][][] rgbData, int[][][] rgbData2) {
            int width = rgbData.length;
            int height = rgbData[0].length;

            int[][][] sum = new int[width][height][4];
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    sum[x][y][0] = 255;
                    for (int z = 1; z < 4; z++) {

                        sum[x][y][z] = rgbData[x][y][z] + rgbData2[x][y][z];
                    }
                }
            }
            return sum;
        }

        public double[][][] addImageData(double[][][] rgbData, double[][][] rgbData2) {
            int width = rgbData.length;
            int height = rgbData[0].length;

            double[][][] sum = new double[width][height][4];
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    sum[x][y][0] = 255;
                    for (int z = 1; z < 4; z++) {

                        sum[x][y][z] = rgbData[x][y][z] + rgbData2[x][y][z];
                    }
                }
            }
            return sum;
        }

        /**
         * Square root of each colour channel, as doubles; negative inputs become NaN, as Math.sqrt
         * returns.
         */
        public double[][][] squareRootImgData(int[][][] rgbData) {
            int width = rgbData.length;
            int height = rgbData[0].length;

            double[][][] result = new double[width][height][4];
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    result[x][y][0] = 255;
                    for (int z = 1; z < 4; z++) {

                        result[x][y][z] = Math.sqrt(rgbData[x][y][z]);
                    }
                }
            }
            return result;
        }

        /**
         * Element-wise quotient as a double; a zero divisor yields 0 instead of infinity.
         */
        public double[][][] divideImgData(int[][][] rgbData, int[][][] rgbData2) {
            int width = rgbData.length;
            int height = rgbData[0].length;

            double[][][] result = new double[width][height][4];
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    result[x][y][0] = 255;
                    for (int z = 1; z < 4; z++) {

                        if (rgbData2[x][y][z] != 0) {
                            result[x][y][z] = (double) rgbData[x][y][z] / rgbData2[x][y][z];
                        } else {
                            result[x][y][z] = 0;

                        }
                    }
                }
            }
            return result;
        }

        /**
         * Squares R, G and B in place; the int arithmetic overflows for values above 46340.
         */
        public int[][][] squareImgData(int[][][] rgbData) {
            int width = rgbData.length;
            int height = rgbData[0].length;

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    for (int z = 1; z < 4; z++) {
                        rgbData[x][y][z] = rgbData[x][y][z] * rgbData[x][y][z];
                    }
                }
            }
            return rgbData;
        }

        /**
         * Rounds to the nearest int without clamping, so negative and large values survive; 2.5
         * gives 3 and -2.5 gives -2.
         */
        public int[][][] toIntInv(double[][][] rgbData) {
            int width = rgbData.length;
            int height = rgbData[0].length;

            int[][][] result = new int[width][height][4];

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    result[x][y][0] = 255;
                    for (int z = 1; z < 4; z++) {

                        result[x][y][z] = Math.round((float) Math.round(rgbData[x][y][z]));
                    }
                }
            }
            return result;
        }

        /**
         * Rounds, then clamps to 0..255 with alpha 255: -3.7 becomes 0, 300.2 becomes 255 and
         * 127.5 becomes 128. The clamp matters because toOneDImg masks each channel to 8 bits and
         * would otherwise wrap out-of-range values.
         */
        public int[][][] toInt(double[][][] rgbData) {
            int width = rgbData.length;
            int height = rgbData[0].length;

            int[][][] result = new int[width][height][4];

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    result[x][y][0] = 255;
                    for (int z = 1; z < 4; z++) {

                        int value = Math.round((float) Math.round(rgbData[x][y][z]));

                        if (value < 0) {
                            value = 0;
                        }
                        if (value > 255) {
                            value = 255;
                        }

                        result[x][y][z] = value;
                    }
                }
            }
            return result;
        }

        /**
         * Copies the colour channels into doubles and forces channel 0 to 255; the input's channel
         * count is kept.
         */
        public double[][][] toDouble(int[][][] rgbData) {
            int width = rgbData.length;
            int height = rgbData[0].length;
            int colors = rgbData[0][0].length;

            double[][][] result = new double[width][height][colors];

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    result[x][y][0] = 255;
                    for (int z = 1; z < colors; z++) {

                        result[x][y][z] = rgbData[x][y][z];
                    }
                }
            }
            return result;
        }

        /**
         * Drops padWidth from each side of the first two axes, undoing padImageAllSides; each axis
         * must be at least 2*padWidth long.
         */
        public int[][][] unPadImageAllSides(int[][][] rgbData, int padWidth) {
            int width = rgbData.length;
            int height = rgbData[0].length;

            int[][][] result = new int[width - 2 * padWidth][height - 2 * padWidth][4];
            for (int x = 0; x < width - 2 * padWidth; x++) {
                for (int y = 0; y < height - 2 * padWidth; y++) {
                    for (int z = 0; z < 4; z++) {
                        result[x][y][z] = rgbData[x + padWidth][y + padWidth][z];
                    }
                }
            }
            return result;
        }

        /**
         * Finds one minimum and one maximum over R, G and B of all pixels together and maps that
         * range linearly to 0..255, so the channels keep their relative levels. Alpha is set to
         * 255.
         */
        protected double[][][] scaleColorData(double[][][] rgbData) {
            int width = rgbData.length;
            int height = rgbData[0].length;
            double min = rgbData[0][0][1];
            double max = rgbData[0][0][1];

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    for (int z = 1; z < 4; z++) {

                        if (rgbData[x][y][z] < min) {
                            min = rgbData[x][y][z];
                        } else if (rgbData[x][y][z] > max) {
                            max = rgbData[x][y][z];
                        }
                    }
                }
            }

            double minV = 0;
            double maxV = 255;

            double[][][] result = new double[width][height][4];

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    result[x][y][0] = 255;
                    for (int z = 1; z < 4; z++) {


                        result[x][y][z] = minV + (maxV * ((rgbData[x][y][z] - min) / (max - min)));
                    }
                }
            }

            return result;
        }
    }

    /**
     * Converts between Processing's row-major packed ARGB pixel arrays and [row][column][A,R,G,B]
     * int arrays.
     */
    public static class PixelExtractor {

        private PixelExtractor() {

        }

        /**
         * Reads img.pixels as it stands, without calling loadPixels, and returns an array indexed
         * [y][x].
         */
        public static int[][][] getPixelData(PImage img) {
            int width = img.width;
            int height = img.height;
            return toThreeDImg(imageToPixels(img), width, height);
        }

        /**
         * Returns the image's own array, not a copy.
         */
        private static int[] imageToPixels(PImage img) {
            return img.pixels;
        }

        /**
         * Packs [A,R,G,B] back into ARGB ints, masking each channel to 8 bits.
         */
        public static int[] toOneDImg (int[][][] rgbData) {
            // The outer loop walks the first index, so [row][column] input packs into row-major
            // order, matching toThreeDImg; [255,200,100,50] gives 0xFFC86432. A channel value of
            // 256 loses its high bit and reads as 0.
            int width = rgbData.length;
            int height = rgbData[0].length;

            int[] pixels = new int[height * width];
            int k = 0;

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {

                    pixels[k++] = ((rgbData[x][y][0]<<24) & 0xFF000000) | ((rgbData[x][y][1]<<16)& 0xFF0000) |
                            (((rgbData[x][y][2]<<8)& 0xFF00)) | ((rgbData[x][y][3]) & 0xFF);
                }
            }

            return pixels;
        }

        /**
         * Casts each channel to int, truncating toward zero so that 127.9 gives 127, before
         * packing. Nothing is clamped, so out-of-range values wrap.
         */
        public static int[] toOneDImg (double[][][] rgbData) {
            int width = rgbData.length;
            int height = rgbData[0].length;


            int[] pixels = new int[height * width];
            int k = 0;

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {

                    pixels[k++] = ((((int)rgbData[x][y][0]<<24) & 0xFF000000)) | (((int)rgbData[x][y][1]<<16)& 0xFF0000) |
                            ((((int)rgbData[x][y][2]<<8)& 0xFF00)) | (((int)rgbData[x][y][3]) & 0xFF);
                }
            }

            return pixels;
        }

        /**
         * Unpacks pixel x*width+y into [x][y], with x as the row. Shifting and then masking with
         * 0xFF removes the sign bits that the arithmetic shift copies down from alpha.
         */
        private static int[][][] toThreeDImg(int[] pixels, int width, int height) {
            int[][][] result = new int[height][width][4];

            for (int x = 0; x < height; x++) {
                int[] row = new int[width];
                for(int y = 0; y < width; y++) {
                    row[y] = pixels[(x * width +y)];
                }

                for (int y = 0; y < width; y++) {
                    result[x][y][0] = row[y] >> 24 & 0xFF;
                    result[x][y][1] = row[y] >> 16 & 0xFF;
                    result[x][y][2] = row[y] >> 8 & 0xFF;
                    result[x][y][3] = row[y] & 0xFF;
                }
            }
            return result;
        }
    }

    /**
     * Wraps a [row][column][channel] array by reference, so setImgData(x, y, z, value) also
     * changes the caller's array. Rows are the first dimension and columns the second.
     */
    public class PixelImage {
        private int[][][] imgData;

        public PixelImage(int[][][] imgData) {
            this.imgData = imgData;
        }

        public int[][][] getImgData() {
            return this.imgData;
        }

        public void setImgData(int[][][] data) {
            this.imgData = data;
        }

        public void setImgData(int x, int y, int z, int value) {
            this.imgData[x][y][z] = value;
        }

        public int getNumCols(){
            return this.imgData[0].length;
        }

        public int getNumRows(){
            return this.imgData.length;
        }
    }

    public static void main(String[] args) {
        // Launches the sketch through Processing, using the background colour given, and hands
        // the arguments on to the sketch.
        PApplet.main(concat(new String[]{"--bgcolor=#ECE9D8", "ConvMedian"}, args));
    }
}

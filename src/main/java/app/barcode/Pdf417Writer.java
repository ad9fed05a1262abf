/*
 * Encodes text as a PDF417 symbol in a BitMatrix sized toward the requested width and height.
 * encode checks the format and reads hints into encoder settings, a margin and an error-correction
 * level. encodeMatrix generates the symbol, rotates it when its orientation differs from the
 * requested box, and scales it by the largest whole factor that fits. toBitMatrix then copies it
 * into a cleared matrix, bottom row first, with a margin on every side.
 */
package app.barcode;

import app.encoding.BarcodeFormat;
import app.encoding.EncodeHintType;
import app.encoding.Writer;

import app.matrix.BitMatrix;

import app.support.PdfDimensionsUnsupported;

import app.pdf417.Compaction;
import app.pdf417.Pdf417Encoder;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Renders a PDF417 code as a BitMatrix.
 */
public final class Pdf417Writer implements Writer {

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width, int height,
                          Map hints) {

    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    Pdf417Encoder encoder = new Pdf417Encoder();
    // When hints is null or lacks a key, these defaults apply: a margin of 30 and error-correction
    // level 2.
    int margin = 30;
    int errorCorrectionLevel = 2;

    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        // The value is read through toString, so only text equal to "true", ignoring case, turns
        // compact mode on.
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }

      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        // The text must match a Compaction constant name exactly, or valueOf throws
        // IllegalArgumentException.
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }

      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // this hint always ends in an exception
        PdfDimensionsUnsupported.check(hints.get(EncodeHintType.PDF417_DIMENSIONS));
        throw null;
      }

      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // Non-numeric text throws NumberFormatException here, as it does for the error-correction
        // hint below.
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }

      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }

      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
      }
    }


    return encodeMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  /**
   * @param margin    if > 0, specifies the width of the border, otherwise no border is added.
   * @return          a rendered {@link BitMatrix} of the code.
   */
  private static BitMatrix encodeMatrix(Pdf417Encoder encoder, String msg, int errorCorrectionLevel,
      int width, int height, int margin) {

    encoder.generateBarcode(msg, errorCorrectionLevel);
    // Base rendering with modules one column wide and four rows tall; it is used only to choose
    // the orientation and the scale.
    byte[][] matrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);

    boolean rotated = false;
    // Rotates when one of the box and the symbol is portrait and the other is landscape; a 200 by
    // 100 box with a 100-column, 40-row symbol needs no turn.
    if ((height > width) != (matrix[0].length < matrix.length)) {
      matrix = rotate(matrix);
      rotated = true;
    }

    int scaleX = width / matrix[0].length;
    int scaleY = height / matrix.length;
    // The smaller ratio keeps both sides inside the box: 100 columns and 40 rows in a 350 by 200
    // box give 3 and 5, so scale 3.
    int scale = (scaleX < scaleY) ? scaleX : scaleY;

    if (scale > 1) {
      // The encoder rebuilds the matrix unrotated, keeping the 1:4 ratio, so the rotation must be
      // applied again.
      matrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
      if (rotated) {
        matrix = rotate(matrix);
      }
    }

    return toBitMatrix(matrix, margin);
  }

  private static BitMatrix toBitMatrix(byte[][] input, int margin) {
    int width = input[0].length + (margin << 1);
    int height = input.length + (margin << 1);
    BitMatrix output = new BitMatrix(width, height);
    output.clear();

    // Row 0 lands on the lowest row inside the margin; with margin 2 and three rows, the height is
    // 7 and the rows land at 4, 3 and 2.
    for (int y = 0, yOutput = output.getHeight() - margin - 1; y < input.length; y++, yOutput--) {
      byte[] inputY = input[y];
      for (int x = 0; x < input[0].length; x++) {
        // Zero is white in the byte matrix
        if (inputY[x] == 1) {
          output.set(x + margin, yOutput);
        }
      }
    }
    return output;
  }

  private static byte[][] rotate(byte[][] input) {
    // Rotates 90 degrees clockwise: row y becomes column rows minus y minus 1, so 2 rows of 3 give
    // 3 rows of 2.
    byte[][] result = new byte[input[0].length][input.length];
    for (int y = 0; y < input.length; y++) {
      int newX = input.length - y - 1;
      for (int x = 0; x < input[0].length; x++) {
        result[x][newX] = input[y][x];
      }
    }
    return result;
  }
}

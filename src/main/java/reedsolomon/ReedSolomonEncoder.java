/*
 * Computes Reed–Solomon check symbols in place. The data part of the array, taken as a polynomial,
 * is multiplied by x^ecBytes and divided by a generator polynomial of degree ecBytes. The
 * remainder then overwrites the last ecBytes entries. Generators are built once per degree and
 * cached for reuse by later calls on the same encoder.
 */
package reedsolomon;

import java.util.ArrayList;
import java.util.List;

public final class ReedSolomonEncoder {
    private final GaloisField field;
    /**
     * Entry d holds the generator of degree d, and entry 0 is the constant polynomial 1.
     */
    private final List generatorCache;

    public ReedSolomonEncoder(GaloisField field) {
        this.field = field;
        ArrayList cache = new ArrayList();
        this.generatorCache = cache;
        cache.add(new GenericGFPoly(field, new int[]{1}));
    }

    private GenericGFPoly buildGenerator(int degree) {
        if (degree >= this.generatorCache.size()) {
            List list = this.generatorCache;
            GenericGFPoly lastGenerator = (GenericGFPoly) list.get(list.size() - 1);
            for (int size = this.generatorCache.size(); size <= degree; size++) {
                // Each new degree multiplies the previous generator by the factor {1, exp(size - 1
                // + generatorBase)}. With a base of 0, degree 1 is {1, exp(0)}, and degree 2 is
                // that times {1, exp(1)}.
                GenericGFPoly nextGenerator = lastGenerator.multiply(new GenericGFPoly(this.field, new int[]{1, this.field.exp((size - 1) + this.field.getGeneratorBase())}));
                this.generatorCache.add(nextGenerator);
                lastGenerator = nextGenerator;
            }
        }
        return (GenericGFPoly) this.generatorCache.get(degree);
    }

    public void encode(int[] toEncode, int ecBytes) {
        if (ecBytes == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        // The last ecBytes entries are overwritten as output; only the entries before them are
        // read as data.
        int dataBytes = toEncode.length - ecBytes;
        if (dataBytes <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        GenericGFPoly generator = buildGenerator(ecBytes);
        int[] infoCoefficients = new int[dataBytes];
        System.arraycopy(toEncode, 0, infoCoefficients, 0, dataBytes);
        // The shift leaves ecBytes zero low-order slots, and the remainder always has degree below
        // ecBytes, so it fits in them.
        GenericGFPoly remainder = new GenericGFPoly(this.field, infoCoefficients).multiplyByMonomial(ecBytes, 1).divide(generator)[1];
        int[] coefficients = remainder.getCoefficients();
        // A remainder with leading zeros trimmed is shorter than ecBytes and is padded at the
        // front. For example, ecBytes 4 and remainder {7, 9} write 0, 0, 7, 9, while a zero
        // remainder {0} writes 0, 0, 0, 0.
        int numZeroCoefficients = ecBytes - coefficients.length;
        for (int i = 0; i < numZeroCoefficients; i++) {
            toEncode[dataBytes + i] = 0;
        }
        System.arraycopy(coefficients, 0, toEncode, dataBytes + numZeroCoefficients, coefficients.length);
    }
}

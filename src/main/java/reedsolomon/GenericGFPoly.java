/*
 * Polynomial over a GaloisField, with coefficients stored highest degree first. Every operation
 * returns a new instance built through the constructor, which trims leading zeros. So the leading
 * coefficient is nonzero, except in the zero polynomial, whose array is {0}. isZero, getDegree and
 * divide all rely on that form. ReedSolomonEncoder uses multiply to build generators, and uses
 * multiplyByMonomial and divide to take the check remainder.
 */
package reedsolomon;

final class GenericGFPoly {
    private final GaloisField field;
    private final int[] coefficients;

    GenericGFPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // A single coefficient or a nonzero leading one needs no trimming. The given array is then
        // kept, not copied, so later writes to it by the caller show through.
        if (length <= 1 || coefficients[0] != 0) {
            this.coefficients = coefficients;
            return;
        }
        // Strip leading zero coefficients
        int firstNonZero = 1;
        // For example, {0, 0, 5, 3} stops at index 2 and becomes {5, 3}, that is 5x + 3. An
        // all-zero array becomes {0}.
        while (firstNonZero < length && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        if (firstNonZero == length) {
            this.coefficients = new int[]{0};
            return;
        }
        int[] trimmed = new int[length - firstNonZero];
        this.coefficients = trimmed;
        System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
    }

    int[] getCoefficients() {
        return this.coefficients;
    }

    int getDegree() {
        return this.coefficients.length - 1;
    }

    boolean isZero() {
        return this.coefficients[0] == 0;
    }

    int getCoefficient(int degree) {
        // Indexes from the end: for {5, 3}, getCoefficient(0) is 3 and getCoefficient(1) is 5. A
        // degree above getDegree() throws ArrayIndexOutOfBoundsException.
        return this.coefficients[(this.coefficients.length - 1) - degree];
    }

    GenericGFPoly addOrSubtract(GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // A zero operand returns the other polynomial itself rather than a copy.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] larger = other.coefficients;
        int[] smaller = this.coefficients;
        if (smaller.length > larger.length) {
            int[] temp = smaller;
            smaller = larger;
            larger = temp;
        }
        int[] sumDiff = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;
        // The larger array's extra high-degree terms are copied unchanged, and the rest are
        // combined position by position. For {a, b, c} and {d, e}, lengthDiff is 1, giving {a,
        // b⊕d, c⊕e}. Leading terms can cancel, so the constructor normalizes the result again.
        System.arraycopy(larger, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sumDiff[i] = GaloisField.addOrSubtract(smaller[i - lengthDiff], larger[i]);
        }
        return new GenericGFPoly(this.field, sumDiff);
    }

    GenericGFPoly multiply(GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero() || other.isZero()) {
            return this.field.getZero();
        }
        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Both arrays are highest degree first, so the term at index i times the one at index j
        // lands at i + j. For example, degree 2 times degree 1 gives four slots, degree 3.
        int[] product = new int[(aLength + bLength) - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                int index = i + j;
                product[index] = GaloisField.addOrSubtract(product[index], this.field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new GenericGFPoly(this.field, product);
    }

    GenericGFPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return this.field.getZero();
        }
        int length = this.coefficients.length;
        // The extra degree slots at the low end stay zero from array creation. For example, {5, 3}
        // times coefficient c at degree 2 gives {5c, 3c, 0, 0}.
        int[] product = new int[degree + length];
        for (int i = 0; i < length; i++) {
            product[i] = this.field.multiply(this.coefficients[i], coefficient);
        }
        return new GenericGFPoly(this.field, product);
    }

    GenericGFPoly[] divide(GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (other.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }
        GenericGFPoly quotient = this.field.getZero();
        GenericGFPoly remainder = this;
        // The divisor's leading coefficient is inverted once and reused by every step.
        int inverseLeading = this.field.inverse(other.getCoefficient(other.getDegree()));
        // Each pass picks scale so that scale times the divisor's leading coefficient equals the
        // remainder's. Combining the remainder with that shifted multiple of the divisor through
        // the field's addOrSubtract cancels the leading term. The degree therefore drops each
        // pass, and the loop ends below the divisor's degree or at zero. The array returned holds
        // the quotient, then the remainder.
        while (remainder.getDegree() >= other.getDegree() && !remainder.isZero()) {
            int degreeDifference = remainder.getDegree() - other.getDegree();
            int scale = this.field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseLeading);
            GenericGFPoly term = other.multiplyByMonomial(degreeDifference, scale);
            GenericGFPoly iterationQuotient = this.field.buildMonomial(degreeDifference, scale);
            quotient = quotient.addOrSubtract(iterationQuotient);
            remainder = remainder.addOrSubtract(term);
        }
        return new GenericGFPoly[]{quotient, remainder};
    }

    public String toString() {
        // Terms print from the highest degree down, and each coefficient is written as a power of
        // the field's primitive element through log. A coefficient of 1 is left out except in the
        // constant term. For example, a degree-2 term whose coefficient has log 3 prints as
        // "a^3x^2".
        StringBuilder sb = new StringBuilder(getDegree() * 8);
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    sb.append(" - ");
                    coefficient = -coefficient;
                } else if (sb.length() > 0) {
                    sb.append(" + ");
                }
                if (degree == 0 || coefficient != 1) {
                    int alphaPower = this.field.log(coefficient);
                    if (alphaPower == 0) {
                        sb.append('1');
                    } else if (alphaPower == 1) {
                        sb.append('a');
                    } else {
                        sb.append("a^");
                        sb.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        sb.append('x');
                    } else {
                        sb.append("x^");
                        sb.append(degree);
                    }
                }
            }
        }
        return sb.toString();
    }
}

/*
 * Checks a text code against a 32-bit value stored little-endian in the first four bytes of
 * pinCode. The text is padded to 16 characters and split into four pairs of character sums. Each
 * pair is digested into packed residues, and the four digests are combined field by field. The
 * result's bits are then permuted and, depending on two parity tests, partly swapped before the
 * final compare.
 */
package blob.pincode;

import blob.util2.StringUtils;

public final class CodeVerifier {

    public static final class IntPair {
        public final int first;
        public final int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }
    }

    public static int digest(IntPair pair) {
        // Packs five residues into one int: mod 4079 from bit 20, mod 509 from bit 10, mod 29 from
        // bit 5, mod 7 from bit 2, and mod 3 in bits 0 and 1.
        int i = (((reduceModulo(pair, 4079) << 10 | reduceModulo(pair, 509)) << 5 | reduceModulo(pair, 29)) << 3 | reduceModulo(pair, 7)) << 2;
        return reduceModulo(pair, 3) | i;
    }

    public static boolean verify(byte[] pinCode, String str) {
        // pinCode needs at least four bytes, with byte 0 as the lowest.
        int digestRange = (pinCode[0] & 255) | ((pinCode[1] & 255) << 8) | ((pinCode[2] & 255) << 16) | ((pinCode[3] & 255) << 24);
        if (str == null) {
            str = "";
        }
        // A null code counts as empty, and the reads below use characters 0 to 15 only.
        String s = StringUtils.pad(str, 16, ' ', true);

        IntPair pair1 = new IntPair((s.charAt(2) + s.charAt(3)) << 8, (s.charAt(0) + s.charAt(1)) << 8);
        int d1 = CodeVerifier.digest(pair1);

        IntPair pair2 = new IntPair((s.charAt(6) + s.charAt(7)) << 8, (s.charAt(4) + s.charAt(5)) << 8);
        int d2 = CodeVerifier.digest(pair2);

        IntPair pair3 = new IntPair((s.charAt(10) + s.charAt(11)) << 8, (s.charAt(8) + s.charAt(9)) << 8);
        int d3 = CodeVerifier.digest(pair3);

        IntPair pair4 = new IntPair((s.charAt(14) + s.charAt(15)) << 8, (s.charAt(12) + s.charAt(13)) << 8);
        int d4 = CodeVerifier.digest(pair4);

        int c1 = combine(d1, d2);
        int c2 = combine(d3, d4);
        int combined = combine(c1, c2);

        // ORs the parity of bits 1 to 19 into bit 19
        int shifted = combined;
        int sum = 0;
        for (int i = 0; i < 19; i++) {
            sum ^= shifted;
            shifted <<= 1;
        }
        int data = combined | (0x80000 & sum);

        // Swaps each even bit with the odd bit above it; the next two steps exchange bits 1, 2 and
        // 6 to 10 with bits 16, 17 and 21 to 25, then bits 4 to 6 and 9 with bits 25 to 27 and 30.
        data = ((data & 0x55555555) << 1) | ((data & 0xaaaaaaaa) >>> 1);
        data = (data & 0x7c6) << 0xf | (data & 0x3e30000) >>> 15 | (data & 0xfc1cf839);
        data = (data & 0x270) << 21 | (data & 0x4e000000) >>> 21 | (data & 0xb1fffd8f);

        int masked = 0x000F000F & data;
        int sum2 = 0;

        for (int i = 0; i < 20; i++) {
            sum2 ^= masked;
            masked >>>= 1;
        }
        // Bit 0 of sum2 is the parity of bits 0 to 3 and 16 to 19; when it is odd, the two 16-bit
        // halves swap.
        int data2 = (sum2 & 1) != 0 ? (data & ~0xffff) >>> 16 | (data & 65535) << 16 : data;

        int masked2 = 0x0F000F00 & data2;
        int sum3 = 0;
        for (int i = 0; i < 32; i++) {
            sum3 ^= masked2;
            masked2 >>>= 1;
        }
        // The same test over bits 8 to 11 and 24 to 27 decides whether bits 12 to 15 swap with
        // bits 28 to 31.
        int data3 = (sum3 & 1) != 0 ? (data2 & 61440) << 16 | (data2 & (-268435456)) >>> 16 | (data2 & 0xfff0fff) : data2;
        return data3 == digestRange;
    }

    /**
     * Multiplies the five packed fields of a and b pairwise, each modulo its own modulus, and
     * repacks them in the layout digest uses.
     */
    public static int combine(int a, int b) {
        int product = (a >>> 20) * (b >>> 20);
        int factor1 = product % 4079;
        int factor2 = ((a >>> 10) & 511) * ((b >>> 10) & 511);
        int factor3 = factor2 % 509;
        int factor4 = ((a >>> 5) & 31) * ((b >>> 5) & 31);
        int factor5 = factor4 % 29;
        int factor6 = ((a >>> 2) & 7) * ((b >>> 2) & 7);
        int factor7 = factor6 % 7;

        int part1 = factor1 << 10;
        part1 = part1 | factor3;
        part1 = part1 << 5;
        part1 = part1 | factor5;
        part1 = part1 << 3;
        part1 = part1 | factor7;
        part1 = part1 << 2;
        part1 = part1 | ((a & 3) * (b & 3) % 3);

        return part1;
    }

    public static int reduceModulo(IntPair pair, int mod) {
        // Returns (first·65536 + second·65536²) mod m using reduced powers; for mod 3, 65536 % 3
        // is 1, so the result is (first + second) % 3.
        int reduced = 65536 % mod;
        int firstPart = (pair.first * reduced) % mod;
        firstPart = firstPart % mod;

        int squared = (reduced * reduced) % mod;
        int secondPart = (pair.second * squared) % mod;

        return (firstPart + secondPart) % mod;
    }
}

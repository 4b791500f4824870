/*
 * Holds a fixed table of 40 numbered versions, each carrying four ECBlocks entries and a codeword
 * total derived from them. The static initializer builds every Version once at class
 * initialization and stores version n in VERSIONS[n - 1]. getVersionForNumber reads that array
 * back, so its range check and the slot order must stay in step. Each constructor call sums count
 * × (per-block codewords + data codewords) over the block groups of its first ECBlocks entry only.
 */
package unnamed;

public final class Version {
  /**
   * Forty slots indexed by versionNumber - 1; they stay null until the end of the static block
   * assigns them, so nothing may read them while the versions are still being constructed.
   */
  public static final Version[] VERSIONS;
  
  /**
   * The 1-based number this entry was built with, and the whole of toString's output.
   */
  public final int versionNumber;
  /**
   * Holds the array passed to the constructor itself, with no copy; the table always passes four
   * entries, and only the first one shapes totalCodewords.
   */
  public final ECBlocks[] ecBlocks;
  /**
   * Fixed at construction from ecBlocks[0]; later changes to that array do not update it.
   */
  public final int totalCodewords;
  
  /**
   * Needs at least one non-null ECBlocks: an empty argument list throws
   * ArrayIndexOutOfBoundsException at the first index, and a null first entry throws
   * NullPointerException, before totalCodewords is set.
   */
  public Version(int versionNumber, ECBlocks... ecBlocks) {
    this.versionNumber = versionNumber;
    this.ecBlocks = ecBlocks;
    // The total is computed from the first error correction level only.
    int total = 0;
    // Read once because one ECBlocks carries a single per-block codeword count shared by every
    // group it lists.
    int ecCodewords = ecBlocks[0].ecCodewordsPerBlock;
    // Walks each group of the first level; a level with two groups, as many versions list, adds
    // two products.
    for (ECBlock ecBlock : (ECBlock[]) ecBlocks[0].ecBlocks) {
      // Each group adds its block count times the codewords in each of its blocks. For a group
      // with count 2 and dataCodewords 15 under ecCodewords 18, this gives 2 × (18 + 15) = 66; a
      // second group with count 2 and dataCodewords 16 adds 68, for 134. Values this size stay far
      // from int overflow.
      total += ecBlock.count * (ecCodewords + ecBlock.dataCodewords);
    }
    totalCodewords = total;
  }
  
  /**
   * Maps a 1-based number to its prebuilt entry: 1 gives VERSIONS[0] and 40 gives VERSIONS[39]. 0,
   * negatives, and 41 or above take the failure path instead of indexing.
   */
  public static Version getVersionForNumber(int versionNumber) {
    // The bounds match the 40-slot array exactly, which keeps the index below in range; widening
    // them without growing VERSIONS would throw.
    if (versionNumber > 0 && versionNumber <= 40) {
      return VERSIONS[versionNumber - 1];
    }
    // Out-of-range numbers are reported here; if reportFailure returns, the caller receives null
    // and must check for it before using the result.
    Diagnostics.reportFailure();
    return null;
  }
  
  @Override
  public final String toString() {
    // Only the number, so version 7 prints as "7"; the block data and total are left out.
    return String.valueOf(versionNumber);
  }
  
  static {
    // Created before any Version is built. The constructor never touches VERSIONS, so building all
    // forty first and filling the slots afterwards works. An exception from any constructor here
    // aborts class initialization with ExceptionInInitializerError, and later uses of Version then
    // fail.
    VERSIONS = new Version[40];
    // Every version lists four ECBlocks, and the argument shapes repeat throughout the table: each
    // ECBlocks ends in 18 and each ECBlock ends in 13. Here each level has one group, and the
    // leading ECBlocks arguments rise 7, 10, 13, 17 across the four levels.
    Version v1 = new Version(1, new ECBlocks[]{
            new ECBlocks(7, new ECBlock[]{new ECBlock(1, 19, 13)}, 18),
            new ECBlocks(10, new ECBlock[]{new ECBlock(1, 16, 13)}, 18),
            new ECBlocks(13, new ECBlock[]{new ECBlock(1, 13, 13)}, 18),
            new ECBlocks(17, new ECBlock[]{new ECBlock(1, 9, 13)}, 18)});
  
    // Still one group per level; the leading arguments rise 10, 16, 22, 28, and only the entry led
    // by 10 feeds totalCodewords.
    Version v2 = new Version(2, new ECBlocks[]{
            new ECBlocks(10, new ECBlock[]{new ECBlock(1, 34, 13)}, 18),
            new ECBlocks(16, new ECBlock[]{new ECBlock(1, 28, 13)}, 18),
            new ECBlocks(22, new ECBlock[]{new ECBlock(1, 22, 13)}, 18),
            new ECBlocks(28, new ECBlock[]{new ECBlock(1, 16, 13)}, 18)});
  
    // The leading arguments are no longer ordered by level here (15, 26, then 18 and 22), so code
    // must not assume they grow along the array.
    Version v3 = new Version(3, new ECBlocks[]{
            new ECBlocks(15, new ECBlock[]{new ECBlock(1, 55, 13)}, 18),
            new ECBlocks(26, new ECBlock[]{new ECBlock(1, 44, 13)}, 18),
            new ECBlocks(18, new ECBlock[]{new ECBlock(2, 17, 13)}, 18),
            new ECBlocks(22, new ECBlock[]{new ECBlock(2, 13, 13)}, 18)});
  
    // The fourth level's single group leads with 4, the largest leading ECBlock argument so far.
    Version v4 = new Version(4, new ECBlocks[]{
            new ECBlocks(20, new ECBlock[]{new ECBlock(1, 80, 13)}, 18),
            new ECBlocks(18, new ECBlock[]{new ECBlock(2, 32, 13)}, 18),
            new ECBlocks(26, new ECBlock[]{new ECBlock(2, 24, 13)}, 18),
            new ECBlocks(16, new ECBlock[]{new ECBlock(4, 9, 13)}, 18)});
  
    // First version where a level lists two ECBlock groups: levels three and four pair groups
    // whose second arguments differ by one, 15 and 16, then 11 and 12.
    Version v5 = new Version(5, new ECBlocks[]{
            new ECBlocks(26, new ECBlock[]{new ECBlock(1, 108, 13)}, 18),
            new ECBlocks(24, new ECBlock[]{new ECBlock(2, 43, 13)}, 18),
            new ECBlocks(18,
                         new ECBlock[]{new ECBlock(2, 15, 13), new ECBlock(2, 16, 13)}, 18),
            new ECBlocks(22,
                         new ECBlock[]{new ECBlock(2, 11, 13), new ECBlock(2, 12, 13)}, 18)});
  
    // Back to one group per level, which shows that the group count varies from version to version
    // rather than growing steadily.
    Version v6 = new Version(6, new ECBlocks[]{
            new ECBlocks(18, new ECBlock[]{new ECBlock(2, 68, 13)}, 18),
            new ECBlocks(16, new ECBlock[]{new ECBlock(4, 27, 13)}, 18),
            new ECBlocks(24, new ECBlock[]{new ECBlock(4, 19, 13)}, 18),
            new ECBlocks(28, new ECBlock[]{new ECBlock(4, 15, 13)}, 18)});
  
    // Paired groups need not share their leading argument: the third level pairs 2 and 4, the
    // fourth pairs 4 and 1.
    Version v7 = new Version(7, new ECBlocks[]{
            new ECBlocks(20, new ECBlock[]{new ECBlock(2, 78, 13)}, 18),
            new ECBlocks(18, new ECBlock[]{new ECBlock(4, 31, 13)}, 18),
            new ECBlocks(18,
                         new ECBlock[]{new ECBlock(2, 14, 13), new ECBlock(4, 15, 13)}, 18),
            new ECBlocks(26,
                         new ECBlock[]{new ECBlock(4, 13, 13), new ECBlock(1, 14, 13)}, 18)});
  
    // Three of the four levels now list two groups, but the first level still has one, so the
    // constructor's loop still runs once.
    Version v8 = new Version(8, new ECBlocks[]{
            new ECBlocks(24, new ECBlock[]{new ECBlock(2, 97, 13)}, 18),
            new ECBlocks(22,
                         new ECBlock[]{new ECBlock(2, 38, 13), new ECBlock(2, 39, 13)}, 18),
            new ECBlocks(22,
                         new ECBlock[]{new ECBlock(4, 18, 13), new ECBlock(2, 19, 13)}, 18),
            new ECBlocks(26,
                         new ECBlock[]{new ECBlock(4, 14, 13), new ECBlock(2, 15, 13)}, 18)});
  
    // The first level keeps a single group led by 2, as in versions 6 through 8.
    Version v9 = new Version(9, new ECBlocks[]{
            new ECBlocks(30, new ECBlock[]{new ECBlock(2, 116, 13)}, 18),
            new ECBlocks(22,
                         new ECBlock[]{new ECBlock(3, 36, 13), new ECBlock(2, 37, 13)}, 18),
            new ECBlocks(20,
                         new ECBlock[]{new ECBlock(4, 16, 13), new ECBlock(4, 17, 13)}, 18),
            new ECBlocks(24,
                         new ECBlock[]{new ECBlock(4, 12, 13), new ECBlock(4, 13, 13)}, 18)});
  
    // First version whose first level lists two groups, with 68 and 69 in second position, so
    // totalCodewords here sums two products where versions 1 to 9 used one.
    Version v10 = new Version(10, new ECBlocks[]{
            new ECBlocks(18,
                         new ECBlock[]{new ECBlock(2, 68, 13), new ECBlock(2, 69, 13)}, 18),
            new ECBlocks(26,
                         new ECBlock[]{new ECBlock(4, 43, 13), new ECBlock(1, 44, 13)}, 18),
            new ECBlocks(24,
                         new ECBlock[]{new ECBlock(6, 19, 13), new ECBlock(2, 20, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(6, 15, 13), new ECBlock(2, 16, 13)}, 18)});
  
    // The first level returns to one group, so the loop count for totalCodewords follows the table
    // entry rather than the version number.
    Version v11 = new Version(11, new ECBlocks[]{
            new ECBlocks(20, new ECBlock[]{new ECBlock(4, 81, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(1, 50, 13), new ECBlock(4, 51, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(4, 22, 13), new ECBlock(4, 23, 13)}, 18),
            new ECBlocks(24,
                         new ECBlock[]{new ECBlock(3, 12, 13), new ECBlock(8, 13, 13)}, 18)});
  
    // Like version 10, the first level pairs two groups whose second arguments differ by one, 92
    // and 93.
    Version v12 = new Version(12, new ECBlocks[]{
            new ECBlocks(24,
                         new ECBlock[]{new ECBlock(2, 92, 13), new ECBlock(2, 93, 13)}, 18),
            new ECBlocks(22,
                         new ECBlock[]{new ECBlock(6, 36, 13), new ECBlock(2, 37, 13)}, 18),
            new ECBlocks(26,
                         new ECBlock[]{new ECBlock(4, 20, 13), new ECBlock(6, 21, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(7, 14, 13), new ECBlock(4, 15, 13)}, 18)});
  
    // The first level again has a single group, the last such first level until version 32.
    Version v13 = new Version(13, new ECBlocks[]{
            new ECBlocks(26, new ECBlock[]{new ECBlock(4, 107, 13)}, 18),
            new ECBlocks(22,
                         new ECBlock[]{new ECBlock(8, 37, 13), new ECBlock(1, 38, 13)}, 18),
            new ECBlocks(24,
                         new ECBlock[]{new ECBlock(8, 20, 13), new ECBlock(4, 21, 13)}, 18),
            new ECBlocks(22,
                         new ECBlock[]{new ECBlock(12, 11, 13), new ECBlock(4, 12, 13)}, 18)});
  
    // From here to version 31, every first level lists two groups.
    Version v14 = new Version(14, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(3, 115, 13), new ECBlock(1, 116, 13)}, 18),
            new ECBlocks(24,
                         new ECBlock[]{new ECBlock(4, 40, 13), new ECBlock(5, 41, 13)}, 18),
            new ECBlocks(20,
                         new ECBlock[]{new ECBlock(11, 16, 13), new ECBlock(5, 17, 13)}, 18),
            new ECBlocks(24,
                         new ECBlock[]{new ECBlock(11, 12, 13), new ECBlock(5, 13, 13)}, 18)});
  
    Version v15 = new Version(15, new ECBlocks[]{
            new ECBlocks(22,
                         new ECBlock[]{new ECBlock(5, 87, 13), new ECBlock(1, 88, 13)}, 18),
            new ECBlocks(24,
                         new ECBlock[]{new ECBlock(5, 41, 13), new ECBlock(5, 42, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(5, 24, 13), new ECBlock(7, 25, 13)}, 18),
            new ECBlocks(24,
                         new ECBlock[]{new ECBlock(11, 12, 13), new ECBlock(7, 13, 13)}, 18)});
  
    Version v16 = new Version(16, new ECBlocks[]{
            new ECBlocks(24,
                         new ECBlock[]{new ECBlock(5, 98, 13), new ECBlock(1, 99, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(7, 45, 13), new ECBlock(3, 46, 13)}, 18),
            new ECBlocks(24,
                         new ECBlock[]{new ECBlock(15, 19, 13), new ECBlock(2, 20, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(3, 15, 13), new ECBlock(13, 16, 13)}, 18)});
  
    // All four levels share the leading argument 28; this is the only version in the table where
    // all four match.
    Version v17 = new Version(17, new ECBlocks[]{
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(1, 107, 13), new ECBlock(5, 108, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(10, 46, 13), new ECBlock(1, 47, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(1, 22, 13), new ECBlock(15, 23, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(2, 14, 13), new ECBlock(17, 15, 13)}, 18)});
  
    // The first level's groups lead with 5 and 1 and the third level's with 17 and 1, so the
    // second group can be far smaller than the first.
    Version v18 = new Version(18, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(5, 120, 13), new ECBlock(1, 121, 13)}, 18),
            new ECBlocks(26,
                         new ECBlock[]{new ECBlock(9, 43, 13), new ECBlock(4, 44, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(17, 22, 13), new ECBlock(1, 23, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(2, 14, 13), new ECBlock(19, 15, 13)}, 18)});
  
    // Here the fourth level's second group leads with 16 against 9, so either group of a pair may
    // be the larger.
    Version v19 = new Version(19, new ECBlocks[]{
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(3, 113, 13), new ECBlock(4, 114, 13)}, 18),
            new ECBlocks(26,
                         new ECBlock[]{new ECBlock(3, 44, 13), new ECBlock(11, 45, 13)}, 18),
            new ECBlocks(26,
                         new ECBlock[]{new ECBlock(17, 21, 13), new ECBlock(4, 22, 13)}, 18),
            new ECBlocks(26,
                         new ECBlock[]{new ECBlock(9, 13, 13), new ECBlock(16, 14, 13)}, 18)});
  
    Version v20 = new Version(20, new ECBlocks[]{
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(3, 107, 13), new ECBlock(5, 108, 13)}, 18),
            new ECBlocks(26,
                         new ECBlock[]{new ECBlock(3, 41, 13), new ECBlock(13, 42, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(15, 24, 13), new ECBlock(5, 25, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(15, 15, 13), new ECBlock(10, 16, 13)}, 18)});
  
    // The second level falls back to a single group led by 17, while the other levels pair two
    // groups.
    Version v21 = new Version(21, new ECBlocks[]{
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(4, 116, 13), new ECBlock(4, 117, 13)}, 18),
            new ECBlocks(26, new ECBlock[]{new ECBlock(17, 42, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(17, 22, 13), new ECBlock(6, 23, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(19, 16, 13), new ECBlock(6, 17, 13)}, 18)});
  
    // Two levels here, the second and the fourth, list one group each; the fourth's leading 34 is
    // the largest single-group lead so far.
    Version v22 = new Version(22, new ECBlocks[]{
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(2, 111, 13), new ECBlock(7, 112, 13)}, 18),
            new ECBlocks(28, new ECBlock[]{new ECBlock(17, 46, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(7, 24, 13), new ECBlock(16, 25, 13)}, 18),
            new ECBlocks(24, new ECBlock[]{new ECBlock(34, 13, 13)}, 18)});
  
    Version v23 = new Version(23, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(4, 121, 13), new ECBlock(5, 122, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(4, 47, 13), new ECBlock(14, 48, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(11, 24, 13), new ECBlock(14, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(16, 15, 13), new ECBlock(14, 16, 13)}, 18)});
  
    Version v24 = new Version(24, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(6, 117, 13), new ECBlock(4, 118, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(6, 45, 13), new ECBlock(14, 46, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(11, 24, 13), new ECBlock(16, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(30, 16, 13), new ECBlock(2, 17, 13)}, 18)});
  
    // The first level's leading argument drops to 26, while versions 24 and 27 use 30, so these
    // values cannot be assumed to follow the version number.
    Version v25 = new Version(25, new ECBlocks[]{
            new ECBlocks(26,
                         new ECBlock[]{new ECBlock(8, 106, 13), new ECBlock(4, 107, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(8, 47, 13), new ECBlock(13, 48, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(7, 24, 13), new ECBlock(22, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(22, 15, 13), new ECBlock(13, 16, 13)}, 18)});
  
    Version v26 = new Version(26, new ECBlocks[]{
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(10, 114, 13), new ECBlock(2, 115, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(19, 46, 13), new ECBlock(4, 47, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(28, 22, 13), new ECBlock(6, 23, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(33, 16, 13), new ECBlock(4, 17, 13)}, 18)});
  
    // From this version through 40, the four levels lead with 30, 28, 30, 30.
    Version v27 = new Version(27, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(8, 122, 13), new ECBlock(4, 123, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(22, 45, 13), new ECBlock(3, 46, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(8, 23, 13), new ECBlock(26, 24, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(12, 15, 13), new ECBlock(28, 16, 13)}, 18)});
  
    Version v28 = new Version(28, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(3, 117, 13), new ECBlock(10, 118, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(3, 45, 13), new ECBlock(23, 46, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(4, 24, 13), new ECBlock(31, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(11, 15, 13), new ECBlock(31, 16, 13)}, 18)});
  
    // The third level pairs a leading 1 with a leading 37, the widest split of leads within one
    // level so far.
    Version v29 = new Version(29, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(7, 116, 13), new ECBlock(7, 117, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(21, 45, 13), new ECBlock(7, 46, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(1, 23, 13), new ECBlock(37, 24, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(19, 15, 13), new ECBlock(26, 16, 13)},
                         18)});
    Version v30 = new Version(30, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(5, 115, 13), new ECBlock(10, 116, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(19, 47, 13), new ECBlock(10, 48, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(15, 24, 13), new ECBlock(25, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(23, 15, 13), new ECBlock(25, 16, 13)}, 18)});
  
    Version v31 = new Version(31, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(13, 115, 13), new ECBlock(3, 116, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(2, 46, 13), new ECBlock(29, 47, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(42, 24, 13), new ECBlock(1, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(23, 15, 13), new ECBlock(28, 16, 13)}, 18)});
  
    // This first level's single group is the only single-group first level after version 13.
    Version v32 = new Version(32, new ECBlocks[]{
            new ECBlocks(30, new ECBlock[]{new ECBlock(17, 115, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(10, 46, 13), new ECBlock(23, 47, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(10, 24, 13), new ECBlock(35, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(19, 15, 13), new ECBlock(35, 16, 13)}, 18)});
  
    Version v33 = new Version(33, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(17, 115, 13), new ECBlock(1, 116, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(14, 46, 13), new ECBlock(21, 47, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(29, 24, 13), new ECBlock(19, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(11, 15, 13), new ECBlock(46, 16, 13)}, 18)});
  
    Version v34 = new Version(34, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(13, 115, 13), new ECBlock(6, 116, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(14, 46, 13), new ECBlock(23, 47, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(44, 24, 13), new ECBlock(7, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(59, 16, 13), new ECBlock(1, 17, 13)}, 18)});
  
    Version v35 = new Version(35, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(12, 121, 13), new ECBlock(7, 122, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(12, 47, 13), new ECBlock(26, 48, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(39, 24, 13), new ECBlock(14, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(22, 15, 13), new ECBlock(41, 16, 13)}, 18)});
  
    // The fourth level's pair, 2 and 64, is the widest split of leading arguments in the table.
    Version v36 = new Version(36, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(6, 121, 13), new ECBlock(14, 122, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(6, 47, 13), new ECBlock(34, 48, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(46, 24, 13), new ECBlock(10, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(2, 15, 13), new ECBlock(64, 16, 13)}, 18)});
  
    Version v37 = new Version(37, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(17, 122, 13), new ECBlock(4, 123, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(29, 46, 13), new ECBlock(14, 47, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(49, 24, 13), new ECBlock(10, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(24, 15, 13), new ECBlock(46, 16, 13)}, 18)});
  
    Version v38 = new Version(38, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(4, 122, 13), new ECBlock(18, 123, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(13, 46, 13), new ECBlock(32, 47, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(48, 24, 13), new ECBlock(14, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(42, 15, 13), new ECBlock(32, 16, 13)}, 18)});
  
    Version v39 = new Version(39, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(20, 117, 13), new ECBlock(4, 118, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(40, 47, 13), new ECBlock(7, 48, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(43, 24, 13), new ECBlock(22, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(10, 15, 13), new ECBlock(67, 16, 13)}, 18)});
  
    // The last entry; VERSIONS has no slot beyond it, matching the upper bound of 40 in
    // getVersionForNumber.
    Version v40 = new Version(40, new ECBlocks[]{
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(19, 118, 13), new ECBlock(6, 119, 13)}, 18),
            new ECBlocks(28,
                         new ECBlock[]{new ECBlock(18, 47, 13), new ECBlock(31, 48, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(34, 24, 13), new ECBlock(34, 25, 13)}, 18),
            new ECBlocks(30,
                         new ECBlock[]{new ECBlock(20, 15, 13), new ECBlock(61, 16, 13)}, 18)});
  
    // Slot i must hold the version numbered i + 1, because getVersionForNumber indexes with
    // versionNumber - 1; a shifted or repeated assignment would return the wrong version without
    // any error.
    VERSIONS[0] = v1;
    VERSIONS[1] = v2;
    VERSIONS[2] = v3;
    VERSIONS[3] = v4;
    VERSIONS[4] = v5;
    VERSIONS[5] = v6;
    VERSIONS[6] = v7;
    VERSIONS[7] = v8;
    VERSIONS[8] = v9;
    VERSIONS[9] = v10;
    VERSIONS[10] = v11;
    VERSIONS[11] = v12;
    VERSIONS[12] = v13;
    VERSIONS[13] = v14;
    VERSIONS[14] = v15;
    VERSIONS[15] = v16;
    VERSIONS[16] = v17;
    VERSIONS[17] = v18;
    VERSIONS[18] = v19;
    VERSIONS[19] = v20;
    VERSIONS[20] = v21;
    VERSIONS[21] = v22;
    VERSIONS[22] = v23;
    VERSIONS[23] = v24;
    VERSIONS[24] = v25;
    VERSIONS[25] = v26;
    VERSIONS[26] = v27;
    VERSIONS[27] = v28;
    VERSIONS[28] = v29;
    VERSIONS[29] = v30;
    VERSIONS[30] = v31;
    VERSIONS[31] = v32;
    VERSIONS[32] = v33;
    VERSIONS[33] = v34;
    VERSIONS[34] = v35;
    VERSIONS[35] = v36;
    VERSIONS[36] = v37;
    VERSIONS[37] = v38;
    VERSIONS[38] = v39;
    // After this last store every slot is filled, so getVersionForNumber returns null only on the
    // out-of-range path.
    VERSIONS[39] = v40;
  }
}

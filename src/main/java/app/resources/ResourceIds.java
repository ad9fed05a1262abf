/*
 * Holds fixed tables of int ids as public static final arrays, plus int constants that give
 * positions inside some of those arrays. There are no methods, and no code here writes to the
 * arrays after the class is initialized. A caller takes one array as an id set and then reads
 * results back by position, using the styleableNIndexM constant with the same N. Each such
 * constant's value equals its own M suffix. A position constant means something only for its own
 * array, so the order of values inside each array is the contract that ties the two together.
 */
package app.resources;

// Attribute id sets for styled views. Each styleableN array lists attribute ids;
// the styleableNIndexM constants are positions within that array.
public abstract class ResourceIds {

    /**
     * Twenty-nine values with no position constants, so code that reads results against this array
     * must use literal positions or the length. Several values recur in other arrays at other
     * positions; for example 2130969095 is at position 12 here but at position 3 of styleable11.
     * Reading any array field triggers class initialization, which builds every array literal
     * once. Reading a constant such as styleable11Index0 does not, because it is a compile-time
     * constant.
     */
    public static final int styleable1[] = {
        2130968661, 2130968669, 2130968670, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130969037, 2130969061, 2130969062, 2130969095, 2130969223, 2130969231, 2130969239, 2130969240, 2130969244, 2130969263, 2130969286, 2130969418, 2130969601, 2130969665, 2130969673, 2130969674, 2130969834, 2130969838, 2130969977, 2130969991
    };
    /**
     * Has a single element, so its only valid position is 0. Its value, 16842931, is also the
     * first entry of styleable44, styleable69 and styleable102.
     */
    public static final int styleable2[] = {
        16842931
    };
    /**
     * One element, 16843071, which is also the first value of styleable27 and position 3 of
     * styleable133.
     */
    public static final int styleable3[] = {
        16843071
    };
    /**
     * Empty array. Its length is 0, so any indexed read throws ArrayIndexOutOfBoundsException and
     * a loop over it runs zero times. Passing it on gives a non-null but empty id set.
     */
    public static final int styleable4[] = {
    };
    /**
     * Six values with no position constants. Its first two values, 2130968661 and 2130968669, also
     * open styleable1, so the two arrays agree at positions 0 and 1. They differ from position 2
     * on: 2130968888 here, 2130968670 there.
     */
    public static final int styleable5[] = {
        2130968661, 2130968669, 2130968888, 2130969223, 2130969838, 2130969991
    };
    public static final int styleable6[] = {
        2130969125, 2130969270
    };
    public static final int styleable7[] = {
        16842994, 2130968740, 2130968743, 2130969406, 2130969407, 2130969596, 2130969752, 2130969770
    };
    /**
     * Six values that styleable124 repeats in the same order. The two literals create two separate
     * array objects. They compare unequal with == but equal under java.util.Arrays.equals, and
     * writing to an element of one does not change the other.
     */
    public static final int styleable8[] = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * The value 16843161 sits at position 1 here. It is at position 0 in styleable10 and is the
     * only value of styleable125, so the same id needs a different position in each of the three
     * arrays.
     */
    public static final int styleable9[] = {
        16842960, 16843161
    };
    public static final int styleable10[] = {
        16843161, 16843849, 16843850, 16843851
    };
    /**
     * Nine values, read through styleable11Index0 to styleable11Index8, which cover every position
     * from 0 to length minus one. Inserting a value anywhere before the end would shift every
     * later constant's target by one with no compile error.
     */
    public static final int styleable11[] = {
        16842964, 16843919, 16844096, 2130969095, 2130969126, 2130969395, 2130969396, 2130969397, 2130969813
    };
    /**
     * Each constant below is a literal position in styleable11; styleable11Index3 is 3 and selects
     * 2130969095, the fourth value. A static final int with a literal initializer is copied into
     * the code that uses it when that code is compiled, so a changed value only reaches callers
     * after they are recompiled.
     */
    public static final int styleable11Index0 = 0;
    public static final int styleable11Index1 = 1;
    public static final int styleable11Index2 = 2;
    public static final int styleable11Index3 = 3;
    public static final int styleable11Index4 = 4;
    public static final int styleable11Index5 = 5;
    public static final int styleable11Index6 = 6;
    public static final int styleable11Index7 = 7;
    public static final int styleable11Index8 = 8;
    public static final int styleable12[] = {
        2130969804, 2130969805, 2130969809, 2130969810
    };
    /**
     * Three values, each named by styleable13Index0 to styleable13Index2.
     */
    public static final int styleable13[] = {
        2130969391, 2130969392, 2130969393
    };
    public static final int styleable13Index0 = 0;
    public static final int styleable13Index1 = 1;
    public static final int styleable13Index2 = 2;
    /**
     * A second empty array. Like styleable4 its length is 0 and no position constant refers to it,
     * so reading any position of it throws at run time.
     */
    public static final int styleable14[] = {
    };
    public static final int styleable15[] = {
        16843033, 2130969792, 2130969974, 2130969975
    };
    public static final int styleable16[] = {
        16843074, 2130969967, 2130969968, 2130969969
    };
    public static final int styleable17[] = {
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * Twenty-two values with no position constants. Its last four values, 2130969198, 2130969207,
     * 2130969882 and 2130969937, are at positions 18 to 21 here and at positions 12 to 15 of
     * styleable131, where only 12 and 14 are named.
     */
    public static final int styleable18[] = {
        16842804, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130969075, 2130969076, 2130969077, 2130969078, 2130969080, 2130969081, 2130969082, 2130969083, 2130969099, 2130969162, 2130969198, 2130969207, 2130969315, 2130969399, 2130969882, 2130969937
    };
    /**
     * The longest array in the class, well over a hundred values, with no position constants at
     * all. Its two smaller values come first and the rest rise from there. Any insertion shifts
     * the position of every value after it for code that uses literal positions.
     */
    public static final int styleable19[] = {
        16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968617, 2130968622, 2130968623, 2130968624, 2130968625, 2130968651, 2130968712, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968745, 2130968746, 2130968834, 2130968845, 2130968901, 2130968902, 2130968903, 2130968905, 2130968906, 2130968907, 2130968908, 2130968933, 2130968935, 2130968957, 2130969003, 2130969058, 2130969059, 2130969060, 2130969064, 2130969069, 2130969088, 2130969089, 2130969092, 2130969093, 2130969094, 2130969239, 2130969257, 2130969402, 2130969403, 2130969404, 2130969405, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969629, 2130969630, 2130969631, 2130969664, 2130969666, 2130969681, 2130969683, 2130969684, 2130969685, 2130969719, 2130969722, 2130969723, 2130969724, 2130969780, 2130969781, 2130969846, 2130969905, 2130969907, 2130969908, 2130969909, 2130969911, 2130969912, 2130969913, 2130969914, 2130969925, 2130969926, 2130969994, 2130969995, 2130969998, 2130969999, 2130970051, 2130970065, 2130970066, 2130970067, 2130970068, 2130970069, 2130970070, 2130970071, 2130970072, 2130970073, 2130970074
    };
    /**
     * Twenty-seven values, and each position from 0 to 26 has a styleable20IndexM constant. The
     * last constant, 26, equals the length, 27, minus one; that check is worth repeating whenever
     * this literal is edited.
     */
    public static final int styleable20[] = {
        2130968649, 2130968662, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130969241, 2130969242, 2130969314, 2130969509, 2130969513, 2130969608, 2130969610, 2130970049, 2130970050
    };
    /**
     * styleable20Index0 selects 2130968649. At the other end, styleable20Index26 selects
     * 2130970050.
     */
    public static final int styleable20Index0 = 0;
    public static final int styleable20Index1 = 1;
    public static final int styleable20Index2 = 2;
    public static final int styleable20Index3 = 3;
    public static final int styleable20Index4 = 4;
    public static final int styleable20Index5 = 5;
    public static final int styleable20Index6 = 6;
    public static final int styleable20Index7 = 7;
    public static final int styleable20Index8 = 8;
    public static final int styleable20Index9 = 9;
    public static final int styleable20Index10 = 10;
    public static final int styleable20Index11 = 11;
    public static final int styleable20Index12 = 12;
    public static final int styleable20Index13 = 13;
    public static final int styleable20Index14 = 14;
    public static final int styleable20Index15 = 15;
    public static final int styleable20Index16 = 16;
    public static final int styleable20Index17 = 17;
    public static final int styleable20Index18 = 18;
    public static final int styleable20Index19 = 19;
    public static final int styleable20Index20 = 20;
    public static final int styleable20Index21 = 21;
    public static final int styleable20Index22 = 22;
    public static final int styleable20Index23 = 23;
    public static final int styleable20Index24 = 24;
    public static final int styleable20Index25 = 25;
    public static final int styleable20Index26 = 26;
    /**
     * Ten values. Its constants start at styleable21Index1, so position 0, which holds 16843065,
     * has no named constant in this class. Index1 through Index9 cover the rest, up to 2130970018.
     */
    public static final int styleable21[] = {
        16843065, 2130969228, 2130969264, 2130969269, 2130969540, 2130969744, 2130969746, 2130970008, 2130970011, 2130970018
    };
    public static final int styleable21Index1 = 1;
    public static final int styleable21Index2 = 2;
    public static final int styleable21Index3 = 3;
    public static final int styleable21Index4 = 4;
    public static final int styleable21Index5 = 5;
    public static final int styleable21Index6 = 6;
    public static final int styleable21Index7 = 7;
    public static final int styleable21Index8 = 8;
    public static final int styleable21Index9 = 9;
    /**
     * Seventeen values with no position constants. 2130968671 sits at position 1 here and at
     * position 3 of styleable24, so results for that id land in different slots in the two arrays.
     */
    public static final int styleable22[] = {
        2130968621, 2130968671, 2130969095, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969232, 2130969535, 2130969600, 2130969621, 2130969623, 2130969624, 2130969695
    };
    public static final int styleable23[] = {
        16843072, 2130968978, 2130969280, 2130969728, 2130969736
    };
    /**
     * Twenty-four values. Constants name positions 0 through 21 and 23. Position 22, which holds
     * 2130969736, has no constant, so styleable24Index23 cannot be derived by adding 1 to
     * styleable24Index21.
     */
    public static final int styleable24[] = {
        16843039, 16843040, 16843840, 2130968671, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968704, 2130968705, 2130968706, 2130968707, 2130969216, 2130969449, 2130969450, 2130969451, 2130969621, 2130969623, 2130969624, 2130969628, 2130969728, 2130969736, 2130969740
    };
    public static final int styleable24Index0 = 0;
    public static final int styleable24Index1 = 1;
    public static final int styleable24Index2 = 2;
    public static final int styleable24Index3 = 3;
    public static final int styleable24Index4 = 4;
    public static final int styleable24Index5 = 5;
    public static final int styleable24Index6 = 6;
    public static final int styleable24Index7 = 7;
    public static final int styleable24Index8 = 8;
    public static final int styleable24Index9 = 9;
    public static final int styleable24Index10 = 10;
    public static final int styleable24Index11 = 11;
    public static final int styleable24Index12 = 12;
    public static final int styleable24Index13 = 13;
    public static final int styleable24Index14 = 14;
    public static final int styleable24Index15 = 15;
    public static final int styleable24Index16 = 16;
    public static final int styleable24Index17 = 17;
    public static final int styleable24Index18 = 18;
    public static final int styleable24Index19 = 19;
    public static final int styleable24Index20 = 20;
    public static final int styleable24Index21 = 21;
    /**
     * Names the last position, 23, which holds 2130969740. Renumbering this constant to 22 would
     * make it read 2130969736 instead.
     */
    public static final int styleable24Index23 = 23;
    public static final int styleable25[] = {
        2130968626
    };
    public static final int styleable26[] = {
        2130969680, 2130969739
    };
    /**
     * Thirteen values with a single position constant. Its first value matches the only value of
     * styleable3, but a caller that reads from this array must count positions here.
     */
    public static final int styleable27[] = {
        16843071, 16843072, 2130968761, 2130968762, 2130968763, 2130968767, 2130968768, 2130968771, 2130968994, 2130968995, 2130968997, 2130968998, 2130969000
    };
    /**
     * Selects the fourth value, 2130968762. No other position in styleable27 is named.
     */
    public static final int styleable27Index3 = 3;
    /**
     * Eleven values that run up by one from 2130968773 to 2130968783. Only position 0 is named.
     */
    public static final int styleable28[] = {
        2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783
    };
    public static final int styleable28Index0 = 0;
    public static final int styleable29[] = {
        16843016, 2130968831, 2130968832, 2130968833
    };
    /**
     * Forty-two values. Constants cover 0 to 37 and 39 to 41. Position 38 holds 2130969736 and has
     * no constant, so there are 41 named constants, one fewer than the length.
     */
    public static final int styleable30[] = {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968837, 2130968838, 2130968842, 2130968843, 2130968846, 2130968847, 2130968848, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968861, 2130968862, 2130968863, 2130968865, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130969111, 2130969229, 2130969245, 2130969249, 2130969700, 2130969728, 2130969736, 2130969749, 2130969927, 2130969942
    };
    public static final int styleable30Index0 = 0;
    public static final int styleable30Index1 = 1;
    public static final int styleable30Index2 = 2;
    public static final int styleable30Index3 = 3;
    public static final int styleable30Index4 = 4;
    public static final int styleable30Index5 = 5;
    public static final int styleable30Index6 = 6;
    public static final int styleable30Index7 = 7;
    public static final int styleable30Index8 = 8;
    public static final int styleable30Index9 = 9;
    public static final int styleable30Index10 = 10;
    public static final int styleable30Index11 = 11;
    public static final int styleable30Index12 = 12;
    public static final int styleable30Index13 = 13;
    public static final int styleable30Index14 = 14;
    public static final int styleable30Index15 = 15;
    public static final int styleable30Index16 = 16;
    public static final int styleable30Index17 = 17;
    public static final int styleable30Index18 = 18;
    public static final int styleable30Index19 = 19;
    public static final int styleable30Index20 = 20;
    public static final int styleable30Index21 = 21;
    public static final int styleable30Index22 = 22;
    public static final int styleable30Index23 = 23;
    public static final int styleable30Index24 = 24;
    public static final int styleable30Index25 = 25;
    public static final int styleable30Index26 = 26;
    public static final int styleable30Index27 = 27;
    public static final int styleable30Index28 = 28;
    public static final int styleable30Index29 = 29;
    public static final int styleable30Index30 = 30;
    public static final int styleable30Index31 = 31;
    public static final int styleable30Index32 = 32;
    public static final int styleable30Index33 = 33;
    public static final int styleable30Index34 = 34;
    public static final int styleable30Index35 = 35;
    public static final int styleable30Index36 = 36;
    public static final int styleable30Index37 = 37;
    /**
     * Resumes after the unnamed position 38. styleable30Index39 selects 2130969749, and
     * styleable30Index41, the last, selects 2130969942.
     */
    public static final int styleable30Index39 = 39;
    public static final int styleable30Index40 = 40;
    public static final int styleable30Index41 = 41;
    public static final int styleable31[] = {
        2130968836, 2130968857, 2130968858, 2130968859, 2130969725, 2130969771, 2130969772
    };
    /**
     * Three values, all named by styleable32Index0 to styleable32Index2.
     */
    public static final int styleable32[] = {
        2130969265, 2130969267, 2130969268
    };
    public static final int styleable32Index0 = 0;
    public static final int styleable32Index1 = 1;
    public static final int styleable32Index2 = 2;
    public static final int styleable33[] = {
        2130968877, 2130968880
    };
    public static final int styleable33Index0 = 0;
    public static final int styleable33Index1 = 1;
    /**
     * Its middle value, 2130969487 at styleable34Index1, is the only value of styleable108, where
     * styleable108Index0 reads it. The same id therefore needs position 1 here and position 0
     * there.
     */
    public static final int styleable34[] = {
        2130968878, 2130969487, 2130969726
    };
    public static final int styleable34Index0 = 0;
    public static final int styleable34Index1 = 1;
    public static final int styleable34Index2 = 2;
    /**
     * Twenty-four values, and each position from 0 to 23 has a constant. The first three values
     * rise by one from 2130968892; the next value is 2130969001.
     */
    public static final int styleable35[] = {
        2130968892, 2130968893, 2130968894, 2130969001, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969145, 2130969209, 2130969512, 2130969708, 2130969710, 2130969814, 2130969977, 2130969979, 2130969980, 2130969987, 2130969990, 2130969993
    };
    public static final int styleable35Index0 = 0;
    public static final int styleable35Index1 = 1;
    public static final int styleable35Index2 = 2;
    public static final int styleable35Index3 = 3;
    public static final int styleable35Index4 = 4;
    public static final int styleable35Index5 = 5;
    public static final int styleable35Index6 = 6;
    public static final int styleable35Index7 = 7;
    public static final int styleable35Index8 = 8;
    public static final int styleable35Index9 = 9;
    public static final int styleable35Index10 = 10;
    public static final int styleable35Index11 = 11;
    public static final int styleable35Index12 = 12;
    public static final int styleable35Index13 = 13;
    public static final int styleable35Index14 = 14;
    public static final int styleable35Index15 = 15;
    public static final int styleable35Index16 = 16;
    public static final int styleable35Index17 = 17;
    public static final int styleable35Index18 = 18;
    public static final int styleable35Index19 = 19;
    public static final int styleable35Index20 = 20;
    public static final int styleable35Index21 = 21;
    public static final int styleable35Index22 = 22;
    public static final int styleable35Index23 = 23;
    public static final int styleable36[] = {
        2130969329, 2130969330
    };
    public static final int styleable36Index0 = 0;
    public static final int styleable36Index1 = 1;
    public static final int styleable37[] = {
        16843173, 16843551, 16844359, 2130968627, 2130969310
    };
    public static final int styleable38[] = {
        16843015, 2130968737, 2130968748, 2130968749
    };
    /**
     * One of four large arrays, with styleable40, styleable42 and styleable67, that share a long
     * run of values starting at 2130969331. The number of smaller values before that run differs.
     * Here 2130969331 is at position 55; in styleable67 it is at position 16. Positions from one
     * of these arrays cannot be reused for another.
     */
    public static final int styleable39[] = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968632, 2130968635, 2130968693, 2130968694, 2130968695, 2130968830, 2130968983, 2130968984, 2130969074, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969219, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969389, 2130969394, 2130969590, 2130969591, 2130969637, 2130969648, 2130969657, 2130969675, 2130969676, 2130969677, 2130970021, 2130970023, 2130970025, 2130970056
    };
    /**
     * Starts with 16842948 like styleable39, but its second value is 16842965 instead of 16842960.
     * Every later shared value therefore sits at a different position than in styleable39.
     */
    public static final int styleable40[] = {
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968693, 2130968694, 2130968695, 2130968830, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968980, 2130968983, 2130968984, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969219, 2130969323, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969389, 2130969390, 2130969394
    };
    public static final int styleable41[] = {
        2130968986, 2130969653
    };
    /**
     * Close to styleable39 in content but not equal: it includes 16843189 and 16843190, and it
     * leaves out some values styleable39 has, such as 2130969349. No position constants exist for
     * it.
     */
    public static final int styleable42[] = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968632, 2130968635, 2130968693, 2130968694, 2130968695, 2130968830, 2130968979, 2130968983, 2130968984, 2130969056, 2130969074, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969219, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969373, 2130969374, 2130969375, 2130969376, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969389, 2130969394, 2130969590, 2130969591, 2130969637, 2130969648, 2130969657, 2130969677, 2130970023, 2130970025
    };
    public static final int styleable43[] = {
        2130969309, 2130969812
    };
    public static final int styleable44[] = {
        16842931, 2130969326, 2130969327, 2130969328, 2130969377, 2130969387, 2130969388
    };
    public static final int styleable45[] = {
        2130968648, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969038, 2130969039, 2130969040, 2130969537
    };
    public static final int styleable46[] = {
        2130968643, 2130968644, 2130968690, 2130968900, 2130969079, 2130969215, 2130969779, 2130969948
    };
    /**
     * Its only value, 2130969095, sits at various positions elsewhere. It is position 12 in
     * styleable1, 3 in styleable11, 1 in styleable48, 4 in styleable50, 9 in styleable75, 8 in
     * styleable102 and 6 in styleable121.
     */
    public static final int styleable47[] = {
        2130969095
    };
    public static final int styleable48[] = {
        2130968891, 2130969095, 2130969136, 2130969137, 2130969229, 2130969749, 2130969762
    };
    /**
     * Two values, read with styleable49Index0 and styleable49Index1. Its first value, 2130968696,
     * is also the only value of styleable51. There styleable51Index0 reads it, so for this one id
     * both arrays use position 0.
     */
    public static final int styleable49[] = {
        2130968696, 2130968697
    };
    public static final int styleable49Index0 = 0;
    public static final int styleable49Index1 = 1;
    /**
     * Seventeen values. Constants cover positions 0 through 12, 15 and 16. Positions 13 and 14,
     * which hold 2130969728 and 2130969736, have no constants.
     */
    public static final int styleable50[] = {
        16842766, 2130968671, 2130968672, 2130968711, 2130969095, 2130969111, 2130969153, 2130969154, 2130969229, 2130969243, 2130969511, 2130969671, 2130969700, 2130969728, 2130969736, 2130969749, 2130970042
    };
    public static final int styleable50Index0 = 0;
    public static final int styleable50Index1 = 1;
    public static final int styleable50Index2 = 2;
    public static final int styleable50Index3 = 3;
    public static final int styleable50Index4 = 4;
    public static final int styleable50Index5 = 5;
    public static final int styleable50Index6 = 6;
    public static final int styleable50Index7 = 7;
    public static final int styleable50Index8 = 8;
    public static final int styleable50Index9 = 9;
    public static final int styleable50Index10 = 10;
    public static final int styleable50Index11 = 11;
    public static final int styleable50Index12 = 12;
    /**
     * Picks up after the two unnamed positions. styleable50Index15 selects 2130969749, and
     * styleable50Index16 selects 2130970042, the last value.
     */
    public static final int styleable50Index15 = 15;
    public static final int styleable50Index16 = 16;
    public static final int styleable51[] = {
        2130968696
    };
    /**
     * The only valid position in styleable51; it selects 2130968696.
     */
    public static final int styleable51Index0 = 0;
    public static final int styleable52[] = {
        2130969297, 2130969400
    };
    public static final int styleable53[] = {
        2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205
    };
    public static final int styleable54[] = {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969197, 2130969206, 2130969207, 2130969208, 2130970030
    };
    public static final int styleable55[] = {
        16843017, 16843264, 2130969211
    };
    public static final int styleable55Index0 = 0;
    public static final int styleable55Index1 = 1;
    public static final int styleable55Index2 = 2;
    /**
     * Three values with no position constants. Its first value, 16842755, also opens styleable57.
     */
    public static final int styleable56[] = {
        16842755, 16842960, 16842961
    };
    /**
     * Holds 16842755 and 16842961 but not the 16842960 that sits between them in styleable56. So
     * position 1 reads 16842961 here and 16842960 there. Dropping one value from a copied array
     * shifts every later position by one.
     */
    public static final int styleable57[] = {
        16842755, 16842961
    };
    public static final int styleable58[] = {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };
    public static final int styleable59[] = {
        16843173, 16844052
    };
    public static final int styleable60[] = {
        2130968629, 2130968708, 2130968730, 2130969002, 2130969026, 2130969258, 2130969259, 2130969260, 2130969261, 2130969619, 2130969702, 2130969703, 2130969705, 2130970058
    };
    /**
     * Eight values that also occur in styleable24 in the same order, apart from 2130969626.
     * 2130969449 is position 0 here and position 14 there, and 2130969628 is position 7 here and
     * position 20 there.
     */
    public static final int styleable61[] = {
        2130969449, 2130969450, 2130969451, 2130969621, 2130969623, 2130969624, 2130969626, 2130969628
    };
    public static final int styleable62[] = {
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969030, 2130969214, 2130969590, 2130969592, 2130970021, 2130970023, 2130970025
    };
    /**
     * Same length, 21, and the same first sixteen values as styleable65. Only the tail differs, so
     * position 16 is 2130970060 here and 2130970059 in styleable65.
     */
    public static final int styleable63[] = {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969030, 2130969214, 2130969590, 2130969592, 2130970023, 2130970025, 2130970060, 2130970061, 2130970062, 2130970063, 2130970064
    };
    public static final int styleable64[] = {
        2130969030, 2130969074, 2130969214, 2130969307, 2130969592, 2130969637, 2130969643, 2130969644, 2130969645, 2130969646, 2130969773, 2130970023
    };
    public static final int styleable65[] = {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969030, 2130969214, 2130969590, 2130969592, 2130970023, 2130970025, 2130970059, 2130970060, 2130970061, 2130970062, 2130970063
    };
    public static final int styleable66[] = {
        2130969214, 2130969592, 2130969593, 2130969594, 2130969611, 2130969613, 2130969614, 2130970027, 2130970028, 2130970029, 2130970053, 2130970054, 2130970055
    };
    /**
     * Starts with 16842948 and then 16842996, without the 16842960 and 16842972 that follow
     * 16842948 in styleable39. Shared values therefore come earlier here; 2130969331 is at
     * position 16.
     */
    public static final int styleable67[] = {
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968693, 2130968694, 2130968695, 2130968830, 2130968983, 2130968984, 2130969219, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969389, 2130969394, 2130969510, 2130969515, 2130969539, 2130969543
    };
    public static final int styleable68[] = {
        16842927, 16842948, 16843046, 16843047, 16843048, 2130969062, 2130969067, 2130969516, 2130969747
    };
    public static final int styleable69[] = {
        16842931, 16842996, 16842997, 16843137
    };
    /**
     * Three values, all named. styleable70Index2 selects 2130970017, which is also the last value,
     * position 29, of styleable119.
     */
    public static final int styleable70[] = {
        2130969262, 2130969266, 2130970017
    };
    public static final int styleable70Index0 = 0;
    public static final int styleable70Index1 = 1;
    public static final int styleable70Index2 = 2;
    public static final int styleable71[] = {
        16843436, 16843437
    };
    public static final int styleable72[] = {
        2130968664, 2130968665, 2130968666, 2130968667, 2130968671
    };
    public static final int styleable73[] = {
        2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464
    };
    /**
     * Seven values, and every position from 0 to 6 has a styleable74IndexM constant.
     */
    public static final int styleable74[] = {
        16843296, 16843916, 2130969087, 2130969766, 2130969767, 2130969768, 2130969769
    };
    public static final int styleable74Index0 = 0;
    public static final int styleable74Index1 = 1;
    public static final int styleable74Index2 = 2;
    public static final int styleable74Index3 = 3;
    public static final int styleable74Index4 = 4;
    public static final int styleable74Index5 = 5;
    public static final int styleable74Index6 = 6;
    /**
     * Twenty-two values. Constants name 0 through 16 and 19 through 21. The unnamed positions 17
     * and 18 hold 2130969728 and 2130969736, so styleable75Index19 selects 2130969826, the
     * twentieth value.
     */
    public static final int styleable75[] = {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968671, 2130968672, 2130969012, 2130969095, 2130969244, 2130969246, 2130969247, 2130969248, 2130969250, 2130969251, 2130969700, 2130969728, 2130969736, 2130969826, 2130969827, 2130969992
    };
    public static final int styleable75Index0 = 0;
    public static final int styleable75Index1 = 1;
    public static final int styleable75Index2 = 2;
    public static final int styleable75Index3 = 3;
    public static final int styleable75Index4 = 4;
    public static final int styleable75Index5 = 5;
    public static final int styleable75Index6 = 6;
    public static final int styleable75Index7 = 7;
    public static final int styleable75Index8 = 8;
    public static final int styleable75Index9 = 9;
    public static final int styleable75Index10 = 10;
    public static final int styleable75Index11 = 11;
    public static final int styleable75Index12 = 12;
    public static final int styleable75Index13 = 13;
    public static final int styleable75Index14 = 14;
    public static final int styleable75Index15 = 15;
    public static final int styleable75Index16 = 16;
    /**
     * Resumes after the gap. Positions 19, 20 and 21 select 2130969826, 2130969827 and 2130969992,
     * the last three values.
     */
    public static final int styleable75Index19 = 19;
    public static final int styleable75Index20 = 20;
    public static final int styleable75Index21 = 21;
    /**
     * Four values, all named. 2130969772 is position 3 here and position 6 of styleable31, which
     * shares 2130969725 as well.
     */
    public static final int styleable76[] = {
        16842766, 2130968835, 2130969725, 2130969772
    };
    public static final int styleable76Index0 = 0;
    public static final int styleable76Index1 = 1;
    public static final int styleable76Index2 = 2;
    public static final int styleable76Index3 = 3;
    /**
     * Eleven values. No constant names position 0, which holds 16843277, or position 6, which
     * holds 2130969606. Positions 1 to 5 and 7 to 10 are named.
     */
    public static final int styleable77[] = {
        16843277, 2130968671, 2130969044, 2130969045, 2130969046, 2130969047, 2130969606, 2130969682, 2130970076, 2130970077, 2130970078
    };
    public static final int styleable77Index1 = 1;
    public static final int styleable77Index2 = 2;
    public static final int styleable77Index3 = 3;
    public static final int styleable77Index4 = 4;
    public static final int styleable77Index5 = 5;
    public static final int styleable77Index7 = 7;
    public static final int styleable77Index8 = 8;
    public static final int styleable77Index9 = 9;
    public static final int styleable77Index10 = 10;
    /**
     * Ten values, all named. The four values at positions 0 to 3 here sit at positions 1 to 4 of
     * styleable75, one place later, because that array puts 16842964 first.
     */
    public static final int styleable78[] = {
        16843191, 16843192, 16843193, 16843194, 2130969278, 2130969290, 2130969291, 2130969298, 2130969299, 2130969304
    };
    public static final int styleable78Index0 = 0;
    public static final int styleable78Index1 = 1;
    public static final int styleable78Index2 = 2;
    public static final int styleable78Index3 = 3;
    public static final int styleable78Index4 = 4;
    public static final int styleable78Index5 = 5;
    public static final int styleable78Index6 = 6;
    public static final int styleable78Index7 = 7;
    public static final int styleable78Index8 = 8;
    public static final int styleable78Index9 = 9;
    /**
     * Thirteen values. Constants name 0 to 7, 11 and 12. Positions 8, 9 and 10, which hold
     * 2130969728, 2130969736 and 2130969806, have none.
     */
    public static final int styleable79[] = {
        16843237, 2130968764, 2130968837, 2130968839, 2130968840, 2130968841, 2130968842, 2130969700, 2130969728, 2130969736, 2130969806, 2130969826, 2130969827
    };
    public static final int styleable79Index0 = 0;
    public static final int styleable79Index1 = 1;
    public static final int styleable79Index2 = 2;
    public static final int styleable79Index3 = 3;
    public static final int styleable79Index4 = 4;
    public static final int styleable79Index5 = 5;
    public static final int styleable79Index6 = 6;
    public static final int styleable79Index7 = 7;
    /**
     * Resumes after the three unnamed positions. It selects 2130969826, and styleable79Index12
     * selects the last value, 2130969827.
     */
    public static final int styleable79Index11 = 11;
    public static final int styleable79Index12 = 12;
    /**
     * Eleven values. Every position except 5 is named. Position 5 holds 2130968748, which
     * styleable83 names as its position 0.
     */
    public static final int styleable80[] = {
        16843015, 2130968737, 2130968739, 2130968741, 2130968742, 2130968748, 2130968829, 2130968844, 2130969114, 2130969121, 2130970044
    };
    public static final int styleable80Index0 = 0;
    public static final int styleable80Index1 = 1;
    public static final int styleable80Index2 = 2;
    public static final int styleable80Index3 = 3;
    public static final int styleable80Index4 = 4;
    public static final int styleable80Index6 = 6;
    public static final int styleable80Index7 = 7;
    public static final int styleable80Index8 = 8;
    public static final int styleable80Index9 = 9;
    public static final int styleable80Index10 = 10;
    public static final int styleable81[] = {
        2130969807, 2130969808
    };
    public static final int styleable82[] = {
        2130969063, 2130969065, 2130969066, 2130969068, 2130969316
    };
    /**
     * Two values that both also occur in styleable80, at positions 5 and 10. Here they are
     * positions 0 and 1 through styleable83Index0 and styleable83Index1. A constant from one of
     * these two arrays never carries over to the other.
     */
    public static final int styleable83[] = {
        2130968748, 2130970044
    };
    public static final int styleable83Index0 = 0;
    public static final int styleable83Index1 = 1;
    /**
     * Just 2130969728 and 2130969736, named as positions 0 and 1. Several larger arrays here also
     * hold this pair side by side, each at its own positions, for example 37 and 38 in styleable30
     * and 62 and 63 in styleable133.
     */
    public static final int styleable84[] = {
        2130969728, 2130969736
    };
    public static final int styleable84Index0 = 0;
    public static final int styleable84Index1 = 1;
    public static final int styleable85[] = {
        2130969952, 2130969953, 2130969954, 2130969955, 2130970012, 2130970013, 2130970014
    };
    /**
     * Three values, all named. It differs from styleable87 only at position 0: 16843958 here and
     * 16842804 there. Positions 1 and 2 hold the same ids in both.
     */
    public static final int styleable86[] = {
        16843958, 16844159, 2130969399
    };
    public static final int styleable86Index0 = 0;
    public static final int styleable86Index1 = 1;
    public static final int styleable86Index2 = 2;
    /**
     * Three values, all named. 16842804 at position 0 is also the first value of styleable17,
     * styleable18, styleable30, styleable114, styleable115, styleable134 and styleable136.
     */
    public static final int styleable87[] = {
        16842804, 16844159, 2130969399
    };
    public static final int styleable87Index0 = 0;
    public static final int styleable87Index1 = 1;
    public static final int styleable87Index2 = 2;
    public static final int styleable88[] = {
        2130968671, 2130968879, 2130969308
    };
    public static final int styleable89[] = {
        2130969419, 2130969421, 2130969600, 2130969835, 2130969978
    };
    public static final int styleable89Index0 = 0;
    public static final int styleable89Index1 = 1;
    public static final int styleable89Index2 = 2;
    public static final int styleable89Index3 = 3;
    public static final int styleable89Index4 = 4;
    public static final int styleable90[] = {
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * Twenty-three values with no position constants. It shares 16842766, 16842960, 16843156,
     * 16843230 and 16843231 with the six-value styleable90, but other values come between them, so
     * the shared ids sit at different positions.
     */
    public static final int styleable91[] = {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968628, 2130968987, 2130969250, 2130969251, 2130969609, 2130969745, 2130970001
    };
    public static final int styleable92[] = {
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969670, 2130969828
    };
    public static final int styleable93[] = {
        2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549
    };
    public static final int styleable94[] = {
        2130968632, 2130968635, 2130969074, 2130969589, 2130969591, 2130969637, 2130969675, 2130969676, 2130969677, 2130970023
    };
    public static final int styleable95[] = {
        2130969612, 2130969615
    };
    public static final int styleable96[] = {
        2130968640, 2130969027, 2130969323, 2130969550, 2130969590, 2130969750
    };
    public static final int styleable97[] = {
        2130969048, 2130969324
    };
    public static final int styleable98[] = {
        2130969879, 2130969880, 2130969881
    };
    public static final int styleable99[] = {
        16843093, 16843097, 16843173, 2130969448, 2130969728
    };
    public static final int styleable100[] = {
        2130968615, 2130968671, 2130969095, 2130969276, 2130969277, 2130969282, 2130969283, 2130969287, 2130969288, 2130969289, 2130969301, 2130969302, 2130969303, 2130969304, 2130969313, 2130969534
    };
    public static final int styleable101[] = {
        2130969222, 2130969285, 2130969536, 2130969621, 2130969626, 2130969628, 2130969728, 2130969736
    };
    /**
     * Thirty-six values. Constants cover 1 to 28 and 31 to 35. Position 0, which holds 16842931,
     * has no constant, and neither do positions 29 and 30, which hold 2130969728 and 2130969736.
     */
    public static final int styleable102[] = {
        16842931, 16842964, 16842973, 16843039, 2130968714, 2130969065, 2130969066, 2130969085, 2130969095, 2130969222, 2130969277, 2130969279, 2130969281, 2130969282, 2130969283, 2130969284, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969300, 2130969302, 2130969304, 2130969305, 2130969534, 2130969728, 2130969736, 2130969829, 2130969830, 2130969831, 2130969832, 2130970002
    };
    public static final int styleable102Index1 = 1;
    public static final int styleable102Index2 = 2;
    public static final int styleable102Index3 = 3;
    public static final int styleable102Index4 = 4;
    public static final int styleable102Index5 = 5;
    public static final int styleable102Index6 = 6;
    public static final int styleable102Index7 = 7;
    public static final int styleable102Index8 = 8;
    public static final int styleable102Index9 = 9;
    public static final int styleable102Index10 = 10;
    public static final int styleable102Index11 = 11;
    public static final int styleable102Index12 = 12;
    public static final int styleable102Index13 = 13;
    public static final int styleable102Index14 = 14;
    public static final int styleable102Index15 = 15;
    public static final int styleable102Index16 = 16;
    public static final int styleable102Index17 = 17;
    public static final int styleable102Index18 = 18;
    public static final int styleable102Index19 = 19;
    public static final int styleable102Index20 = 20;
    public static final int styleable102Index21 = 21;
    public static final int styleable102Index22 = 22;
    public static final int styleable102Index23 = 23;
    public static final int styleable102Index24 = 24;
    public static final int styleable102Index25 = 25;
    public static final int styleable102Index26 = 26;
    public static final int styleable102Index27 = 27;
    public static final int styleable102Index28 = 28;
    /**
     * Resumes at 31 after two unnamed positions. styleable102Index35 is the last position and
     * selects 2130970002.
     */
    public static final int styleable102Index31 = 31;
    public static final int styleable102Index32 = 32;
    public static final int styleable102Index33 = 33;
    public static final int styleable102Index34 = 34;
    public static final int styleable102Index35 = 35;
    public static final int styleable103[] = {
        2130968876, 2130969877
    };
    public static final int styleable104[] = {
        2130968650, 2130969071, 2130969072, 2130969073, 2130969398, 2130969506, 2130969514, 2130969595, 2130969604, 2130969617, 2130969701, 2130969787, 2130969788, 2130969789, 2130969790, 2130969791, 2130970003, 2130970004, 2130970005
    };
    public static final int styleable105[] = {
        16843126, 16843465, 2130969618
    };
    public static final int styleable106[] = {
        2130969803
    };
    public static final int styleable107[] = {
        16842972, 16843551, 2130969365, 2130969590, 2130970056
    };
    public static final int styleable108[] = {
        2130969487
    };
    /**
     * The only valid position in this one-value array; it selects 2130969487.
     */
    public static final int styleable108Index0 = 0;
    public static final int styleable109[] = {
        2130969541, 2130970048
    };
    public static final int styleable110[] = {
        2130969620, 2130969627
    };
    /**
     * Twelve values, but only position 0 is named.
     */
    public static final int styleable111[] = {
        16842948, 16842987, 16842993, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969325, 2130969699, 2130969778, 2130969793
    };
    /**
     * Selects 16842948. The same value opens styleable39, styleable40, styleable42 and styleable67
     * and is the only value of styleable142.
     */
    public static final int styleable111Index0 = 0;
    public static final int styleable112[] = {
        2130969271
    };
    /**
     * The only valid position; it selects 2130969271.
     */
    public static final int styleable112Index0 = 0;
    public static final int styleable113[] = {
        2130968703
    };
    /**
     * The only valid position; it selects 2130968703.
     */
    public static final int styleable113Index0 = 0;
    public static final int styleable114[] = {
        16842804, 16843087, 16843088, 2130968671, 2130969049, 2130969051, 2130969095, 2130969210, 2130969230, 2130969600, 2130969826, 2130969827, 2130969976
    };
    public static final int styleable115[] = {
        16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968633, 2130968634, 2130968652, 2130968660, 2130968671, 2130968881, 2130968976, 2130969050, 2130969217, 2130969222, 2130969230, 2130969252, 2130969322, 2130969678, 2130969679, 2130969716, 2130969717, 2130969718, 2130969833, 2130969842, 2130970043, 2130970057
    };
    /**
     * Ten values, and every position from 0 to 9 has a styleable116IndexM constant. The values
     * skip 2130969012 between positions 4 and 5, so a position cannot be found by subtracting the
     * first value.
     */
    public static final int styleable116[] = {
        2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017
    };
    public static final int styleable116Index0 = 0;
    public static final int styleable116Index1 = 1;
    public static final int styleable116Index2 = 2;
    public static final int styleable116Index3 = 3;
    public static final int styleable116Index4 = 4;
    public static final int styleable116Index5 = 5;
    public static final int styleable116Index6 = 6;
    public static final int styleable116Index7 = 7;
    public static final int styleable116Index8 = 8;
    public static final int styleable116Index9 = 9;
    public static final int styleable117[] = {
        2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969728, 2130969736, 2130969826, 2130969827
    };
    /**
     * Eight values, with constants only for positions 2 to 6. Positions 0 and 1 (16843039,
     * 16843040) and 7 (2130969736) are unnamed. The first three values also open styleable24,
     * where positions 0 and 1 do have constants.
     */
    public static final int styleable118[] = {
        16843039, 16843040, 16843840, 2130968671, 2130968698, 2130969006, 2130969728, 2130969736
    };
    public static final int styleable118Index2 = 2;
    public static final int styleable118Index3 = 3;
    public static final int styleable118Index4 = 4;
    public static final int styleable118Index5 = 5;
    public static final int styleable118Index6 = 6;
    /**
     * Thirty values with no position constants. Its last value, 2130970017, is at position 29 here
     * and at position 2 of styleable70, where styleable70Index2 names it.
     */
    public static final int styleable119[] = {
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969220, 2130969221, 2130969311, 2130969312, 2130969542, 2130969949, 2130969950, 2130969951, 2130969956, 2130969957, 2130969958, 2130969962, 2130969963, 2130969964, 2130969965, 2130969966, 2130969970, 2130969971, 2130969972, 2130970008, 2130970009, 2130970010, 2130970015, 2130970016, 2130970017
    };
    public static final int styleable120[] = {
        2130969775, 2130969776, 2130969777
    };
    /**
     * Ten values, and every position is named. Unlike styleable50 or styleable75, this array names
     * the 2130969728 and 2130969736 pair, as styleable121Index8 and styleable121Index9.
     */
    public static final int styleable121[] = {
        16843039, 2130968613, 2130968636, 2130968668, 2130968671, 2130968672, 2130969095, 2130969507, 2130969728, 2130969736
    };
    public static final int styleable121Index0 = 0;
    public static final int styleable121Index1 = 1;
    public static final int styleable121Index2 = 2;
    public static final int styleable121Index3 = 3;
    public static final int styleable121Index4 = 4;
    public static final int styleable121Index5 = 5;
    public static final int styleable121Index6 = 6;
    public static final int styleable121Index7 = 7;
    public static final int styleable121Index8 = 8;
    public static final int styleable121Index9 = 9;
    public static final int styleable122[] = {
        16842930, 16843126, 16843131, 16843362, 2130969665
    };
    public static final int styleable123[] = {
        16842960, 2130968985
    };
    /**
     * Holds the same six values in the same order as styleable8, as its own separate array object.
     */
    public static final int styleable124[] = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * A single value, 16843161, which is position 1 of styleable9 and position 0 of styleable10.
     */
    public static final int styleable125[] = {
        16843161
    };
    public static final int styleable126[] = {
        2130969052
    };
    public static final int styleable127[] = {
        16843044, 16843045, 16843074, 2130969751, 2130969786, 2130969844, 2130969845, 2130969847, 2130969959, 2130969960, 2130969961, 2130970007, 2130970019, 2130970020
    };
    public static final int styleable128[] = {
        2130970044
    };
    public static final int styleable129[] = {
        16842754, 16842994, 16843087
    };
    /**
     * Twenty-seven values, each named by styleable130Index0 through styleable130Index26. The
     * values mostly climb by one from 2130969848 but skip some numbers. Position 22 holds
     * 2130969871, not 2130969870, so a position cannot be computed from a value by subtraction.
     */
    public static final int styleable130[] = {
        2130969848, 2130969849, 2130969850, 2130969851, 2130969852, 2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969859, 2130969860, 2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969871, 2130969872, 2130969874, 2130969875, 2130969876
    };
    public static final int styleable130Index0 = 0;
    public static final int styleable130Index1 = 1;
    public static final int styleable130Index2 = 2;
    public static final int styleable130Index3 = 3;
    public static final int styleable130Index4 = 4;
    public static final int styleable130Index5 = 5;
    public static final int styleable130Index6 = 6;
    public static final int styleable130Index7 = 7;
    public static final int styleable130Index8 = 8;
    public static final int styleable130Index9 = 9;
    public static final int styleable130Index10 = 10;
    public static final int styleable130Index11 = 11;
    public static final int styleable130Index12 = 12;
    public static final int styleable130Index13 = 13;
    public static final int styleable130Index14 = 14;
    public static final int styleable130Index15 = 15;
    public static final int styleable130Index16 = 16;
    public static final int styleable130Index17 = 17;
    public static final int styleable130Index18 = 18;
    public static final int styleable130Index19 = 19;
    public static final int styleable130Index20 = 20;
    public static final int styleable130Index21 = 21;
    public static final int styleable130Index22 = 22;
    public static final int styleable130Index23 = 23;
    public static final int styleable130Index24 = 24;
    public static final int styleable130Index25 = 25;
    public static final int styleable130Index26 = 26;
    /**
     * Sixteen values. Constants cover 0 to 10, 12 and 14. The unnamed positions 11, 13 and 15 hold
     * 16844165, 2130969207 and 2130969937.
     */
    public static final int styleable131[] = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969198, 2130969207, 2130969882, 2130969937
    };
    public static final int styleable131Index0 = 0;
    public static final int styleable131Index1 = 1;
    public static final int styleable131Index2 = 2;
    public static final int styleable131Index3 = 3;
    public static final int styleable131Index4 = 4;
    public static final int styleable131Index5 = 5;
    public static final int styleable131Index6 = 6;
    public static final int styleable131Index7 = 7;
    public static final int styleable131Index8 = 8;
    public static final int styleable131Index9 = 9;
    public static final int styleable131Index10 = 10;
    /**
     * Selects 2130969198, after the unnamed position 11.
     */
    public static final int styleable131Index12 = 12;
    /**
     * Selects 2130969882, after the unnamed position 13.
     */
    public static final int styleable131Index14 = 14;
    /**
     * A single value, read through styleable132Index0.
     */
    public static final int styleable132[] = {
        2130969932
    };
    public static final int styleable132Index0 = 0;
    /**
     * Seventy-four values, the longest array that has position constants. Constants cover 0 to 61
     * and 64 to 73. Positions 62 and 63 hold 2130969728 and 2130969736 and have no names, so there
     * are 72 constants, two fewer than the length.
     */
    public static final int styleable133[] = {
        16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969028, 2130969029, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969122, 2130969123, 2130969127, 2130969224, 2130969225, 2130969226, 2130969227, 2130969235, 2130969236, 2130969237, 2130969238, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969650, 2130969651, 2130969652, 2130969667, 2130969668, 2130969669, 2130969728, 2130969736, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969802, 2130969839, 2130969840, 2130969841
    };
    public static final int styleable133Index0 = 0;
    public static final int styleable133Index1 = 1;
    public static final int styleable133Index2 = 2;
    public static final int styleable133Index3 = 3;
    public static final int styleable133Index4 = 4;
    public static final int styleable133Index5 = 5;
    public static final int styleable133Index6 = 6;
    public static final int styleable133Index7 = 7;
    public static final int styleable133Index8 = 8;
    public static final int styleable133Index9 = 9;
    public static final int styleable133Index10 = 10;
    public static final int styleable133Index11 = 11;
    public static final int styleable133Index12 = 12;
    public static final int styleable133Index13 = 13;
    public static final int styleable133Index14 = 14;
    public static final int styleable133Index15 = 15;
    public static final int styleable133Index16 = 16;
    public static final int styleable133Index17 = 17;
    public static final int styleable133Index18 = 18;
    public static final int styleable133Index19 = 19;
    public static final int styleable133Index20 = 20;
    public static final int styleable133Index21 = 21;
    public static final int styleable133Index22 = 22;
    public static final int styleable133Index23 = 23;
    public static final int styleable133Index24 = 24;
    public static final int styleable133Index25 = 25;
    public static final int styleable133Index26 = 26;
    public static final int styleable133Index27 = 27;
    public static final int styleable133Index28 = 28;
    public static final int styleable133Index29 = 29;
    public static final int styleable133Index30 = 30;
    public static final int styleable133Index31 = 31;
    public static final int styleable133Index32 = 32;
    public static final int styleable133Index33 = 33;
    public static final int styleable133Index34 = 34;
    public static final int styleable133Index35 = 35;
    public static final int styleable133Index36 = 36;
    public static final int styleable133Index37 = 37;
    public static final int styleable133Index38 = 38;
    public static final int styleable133Index39 = 39;
    public static final int styleable133Index40 = 40;
    public static final int styleable133Index41 = 41;
    public static final int styleable133Index42 = 42;
    public static final int styleable133Index43 = 43;
    public static final int styleable133Index44 = 44;
    public static final int styleable133Index45 = 45;
    public static final int styleable133Index46 = 46;
    public static final int styleable133Index47 = 47;
    public static final int styleable133Index48 = 48;
    public static final int styleable133Index49 = 49;
    public static final int styleable133Index50 = 50;
    public static final int styleable133Index51 = 51;
    public static final int styleable133Index52 = 52;
    public static final int styleable133Index53 = 53;
    public static final int styleable133Index54 = 54;
    public static final int styleable133Index55 = 55;
    public static final int styleable133Index56 = 56;
    public static final int styleable133Index57 = 57;
    public static final int styleable133Index58 = 58;
    public static final int styleable133Index59 = 59;
    public static final int styleable133Index60 = 60;
    public static final int styleable133Index61 = 61;
    /**
     * The first constant after the two-position gap; it selects 2130969796. styleable133Index73 at
     * the end selects 2130969841, the last value.
     */
    public static final int styleable133Index64 = 64;
    public static final int styleable133Index65 = 65;
    public static final int styleable133Index66 = 66;
    public static final int styleable133Index67 = 67;
    public static final int styleable133Index68 = 68;
    public static final int styleable133Index69 = 69;
    public static final int styleable133Index70 = 70;
    public static final int styleable133Index71 = 71;
    public static final int styleable133Index72 = 72;
    public static final int styleable133Index73 = 73;
    /**
     * Three values, all named; styleable134Index0 selects 16842804.
     */
    public static final int styleable134[] = {
        16842804, 2130969109, 2130969110
    };
    public static final int styleable134Index0 = 0;
    public static final int styleable134Index1 = 1;
    public static final int styleable134Index2 = 2;
    /**
     * Thirty values with no position constants. It holds 2130968988 to 2130968993 at positions 5
     * to 10, while styleable1 holds the same six values at positions 3 to 8.
     */
    public static final int styleable135[] = {
        16842927, 16843072, 2130968738, 2130968889, 2130968890, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130969418, 2130969420, 2130969508, 2130969534, 2130969598, 2130969599, 2130969665, 2130969834, 2130969836, 2130969837, 2130969977, 2130969981, 2130969982, 2130969983, 2130969984, 2130969985, 2130969986, 2130969988, 2130969989
    };
    public static final int styleable136[] = {
        16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968671, 2130969748
    };
    public static final int styleable137[] = {
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970021
    };
    public static final int styleable138[] = {
        16842960, 2130968658, 2130968981, 2130968982, 2130969090, 2130969324, 2130969587, 2130969637, 2130969794, 2130970022, 2130970024
    };
    public static final int styleable139[] = {
        2130968985, 2130969691, 2130969692, 2130969693, 2130969694
    };
    public static final int styleable140[] = {
        16842752, 16842970, 2130969622, 2130969625, 2130969947
    };
    public static final int styleable141[] = {
        16842964, 2130968671, 2130968672
    };
    /**
     * A single value, 16842948. It is also position 0 of several larger arrays, but here position
     * 0 is the only valid read.
     */
    public static final int styleable142[] = {
        16842948
    };
    /**
     * Three values. Like the eight arrays just before it, it has no position constants. Code that
     * reads it relies on literal positions, which move if a value is inserted before them.
     */
    public static final int styleable143[] = {
        16842960, 16842994, 16842995
    };

}

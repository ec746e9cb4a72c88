/*
 * Rebuilds a string from packed static tables, given its integer position. The start offset of
 * position pos and that of pos + 1, each stored as two chars in offsetBlocks, bound the string's
 * characters. Each character offset is then mapped through chunkIndex to a flat position in
 * charChunks. The tables are split into fixed blocks of 4096 offsets or 8192 chars, so each lookup
 * is a division and a remainder.
 */
package android.support.v4.os;

public final class PackedStrings
{

    private static final String charChunks[] = {""};
    private static final String chunkIndex[] = {""};
    private static final String offsetBlocks[] = {new String(new char[2 * 4096 + 2])};

    // Looks up the string at the given position: two 16-bit halves in offsetBlocks give its start and end,
    // and each character is reached through chunkIndex into charChunks.
    public static String getString(int pos)
    {
        int offsetBlock;
        int offsetBlockPos;
        int offsetBlockPosNext;
        int nb;
        // pos and pos + 1 can fall in different blocks: for pos = 4095, the start comes from block
        // 0 slot 4095 and the end from block 1 slot 0.
        offsetBlock = pos / 4096;
        offsetBlockPos = pos % 4096;
        offsetBlockPosNext = (pos + 1) / 4096;
        nb = (pos + 1) % 4096;
        String offsetString = offsetBlocks[offsetBlock];
        String offsetStringNext = offsetBlocks[offsetBlockPosNext];
        int offsetStart = offsetString.charAt(2 * offsetBlockPos) & 0xFFFF | (offsetString.charAt(2 * offsetBlockPos + 1) & 0xFFFF) << 16;
        // The end of this string is the start of the next, so size is the difference between the
        // two offsets.
        int offsetEnd = offsetStringNext.charAt(2 * nb) | offsetStringNext.charAt(2 * nb + 1) << 16;
        int size = offsetEnd - offsetStart;
        char chars[] = new char[size];
        for(int i = 0; i < size; i++)
        {
            int chunkPos = i + offsetStart;
            int chunkBlock = chunkPos / 8192;
            int chunkBlockPos = chunkPos % 8192;
            // The stored char is itself a flat index, split below into a charChunks element and a
            // position within it.
            int chunkIndexFlat = chunkIndex[chunkBlock].charAt(chunkBlockPos) & 0xFFFF;
            int chunkIndexFlatChunk = chunkIndexFlat / 8192;
            int chunkIndexFlatChunkPos = chunkIndexFlat % 8192;
            chars[i] = charChunks[chunkIndexFlatChunk].charAt(chunkIndexFlatChunkPos);
        }

        return new String(chars);
    }

}

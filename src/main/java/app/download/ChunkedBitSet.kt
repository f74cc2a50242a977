package app.download

import callbacks.DownloadListener
import com.bytedance.sdk.component.tLa.nF.jeH
import com.bytedance.sdk.component.tLa.nF.kpA
import com.bytedance.sdk.component.tLa.nF.sZS
import com.bytedance.sdk.component.tLa.nF.tLa_2
import io.ByteSource
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile

/**
 * [kind] records which constructor ran and decides what [bits] and [next] hold. Kind 0 holds a
 * DownloadTask, with [bits] as the file offset where the body starts. Kind 1 holds one 64-bit
 * word, with [next] as the following word or null. Kind 2 holds a ByteSource, with [bits] set to
 * 262144.
 */
class ChunkedBitSet : jeH {
    @JvmField
    val kind: Int

    @JvmField
    var bits: Long

    @JvmField
    var next: Any? = null

    /**
     * A transport failure is reported with code 601, and the request leaves the queue.
     */
    override fun nF(call: tLa_2, e: IOException) {
        val task = next as DownloadTask
        DownloadTask.fail(task, task.request, 601, e.message)
        DownloadQueue.remove(task.request)
    }


    override fun nF(call: tLa_2, response: sZS?) {
        var first = bits
        var randomFile: RandomAccessFile? = null
        var input: InputStream? = null
        var body: kpA? = null
        val task = next as DownloadTask
        try {
            if (response == null) {
                DownloadTask.fail(task, task.request, 601, "Network link failed.")
                return
            }
            var total = 0L
            val success = response.JMV()
            if (!success) {
                DownloadTask.fail(task, task.request, response.jeH(), response.Gz())
                return
            }
            body = response.uQ()
            if (body != null) {
                // Expected final file length. For example, starting at offset 1000 with a 500-byte
                // body gives 1500.
                total = bits + body.nF()
                input = body.jeH()
            }
            if (input == null) {
                DownloadTask.fail(task, task.request, response.jeH(), response.Gz())
                return
            }
            randomFile = RandomAccessFile(task.file, "rw")
            val buffer = ByteArray(8192)
            var written = 0L
            while (true) {
                // The buffer is refilled from index 0 after every flush.
                var len = 0

                while (true) {
                    val bytes = input.read(buffer, len, 8192 - len)
                    if (bytes == -1) {
                        // Bytes still in the buffer, from a body of unknown length or one shorter
                        // than declared, are written before the length check.
                        if (len > 0) {
                            task.request.markWriting()
                            randomFile.seek(first)
                            randomFile.write(buffer, 0, len)
                        }

                        // Completion requires length checking to be on and the file to match
                        // [total]. Progress is reported at end of stream either way.
                        if (task.request.shouldVerifyLength() && total == task.file.length()) {
                            DownloadTask.finishIfComplete(task)
                        }
                        task.progress(task.request, response.jeH())
                        return
                    }

                    // Cancellation is checked after each read, so bytes read in that call are
                    // never written.
                    if (task.canceled) {
                        val request = task.request
                        val code = response.jeH()
                        synchronized(DownloadListener::class.java) {
                            for (l in task.listeners) {
                                if (l != null) {
                                    l.onCancel(request, code)
                                }
                            }
                        }
                        return
                    }
                    len += bytes
                    written += bytes.toLong()
                    // Flush once the buffer holds a full chunk or the whole body has been read
                    if (written % 8192 == 0L || written == total - bits) {
                        task.request.markWriting()
                        // Each chunk is written at [first], which then advances by the chunk
                        // size. For example, reads of 3000 and 5192 bytes make written 8192,
                        // and one 8192-byte chunk lands at [first]. A failed seek or write
                        // fails the download below.
                        randomFile.seek(first)
                        randomFile.write(buffer, 0, len)
                        first += len.toLong()
                        break
                    }
                }
            }

        } catch (error: Throwable) {
            // Any error removes both the temp file and the target file before failing, using the
            // response code or else 601.
            try {
                task.tempFile.delete()
                task.file.delete()
            } catch (_: Throwable) {
            }
            DownloadTask.fail(task, task.request, response?.jeH() ?: 601, error.message)
        } finally {
            // Runs on every exit, including the early returns. It closes file, stream, body and
            // response in that order, then drops the request from the queue.
            DownloadTask.close(task, randomFile)
            DownloadTask.close(task, input)
            DownloadTask.close(task, body)
            DownloadTask.close(task, response)
            task.request.release()
            task.request.finish()
            DownloadQueue.remove(task.request)
        }
    }

    constructor(source: ByteSource) {
        kind = 2
        next = source
        bits = 262144L
    }

    /**
     * [size] is the offset where the body's first byte is written. It is also added to the body
     * length to give the expected file length.
     */
    constructor(next: DownloadTask, size: Long) {
        kind = 0
        this.next = next
        this.bits = size
    }

    constructor() {
        kind = 1
        bits = 0L
    }

    /**
     * Index 64 or more moves to the next word with i - 64, so getBit(130) reads bit 2 of the third
     * word. Reading past the chain appends empty words.
     */
    fun getBit(i: Int): Boolean {
        if (i >= 64) {
            ensureNext()
            return (next as ChunkedBitSet).getBit(i - 64)
        }
        return (bits and (1L shl i)) != 0L
    }

    fun setBit(i: Int) {
        if (i >= 64) {
            ensureNext()
            (next as ChunkedBitSet).setBit(i - 64)
        } else {
            bits = bits or (1L shl i)
        }
    }

    /**
     * Unlike setBit and getBit, this never creates words.
     */
    fun clearBit(i: Int) {
        if (i >= 64) {
            val d = next as ChunkedBitSet?
            d?.clearBit(i - 64)
        } else {
            bits = bits and (1L shl i).inv()
        }
    }

    /**
     * Zeroes every word but keeps the chain length.
     */
    fun clearAll() {
        bits = 0L
        (next as ChunkedBitSet?)?.clearAll()
    }

    fun ensureNext() {
        if (next == null) next = ChunkedBitSet()
    }

    /** Compute rank(i) = # of set‐bits in [0, i). */
    fun rank(i: Int): Int {
        val nxt = next
        if (nxt == null) {
            return if (i >= 64) {
                java.lang.Long.bitCount(bits)
            } else {
                // Keeps the low i bits. For example, bits 0b1011 and i = 2 give a rank of 2.
                val mask = (1L shl i) - 1L
                java.lang.Long.bitCount(bits and mask)
            }
        } else {
            return if (i < 64) {
                val mask = (1L shl i) - 1L
                java.lang.Long.bitCount(bits and mask)
            } else {
                val bc = java.lang.Long.bitCount(bits)
                bc + (nxt as ChunkedBitSet).rank(i - 64)
            }
        }
    }

    fun insertBit(i: Int, value: Boolean) {
        if (i >= 64) {
            ensureNext()
            (next as ChunkedBitSet).insertBit(i - 64, value)
        } else {
            // 1) Moving the top bit (63) of this word out to feedOut
            val feedOut = (bits shr 63) and 1L == 1L
            // For example, i = 2 and bits 0b1101 give low 0b01 and high 0b1100, so bits become
            // 0b11001. Inserting true then yields 0b11101.
            val mask = (1L shl i) - 1L
            // 2) Bits up to i-1 stay; bits from i..62 get shifted left by one
            val low = bits and mask
            val high = bits and mask.inv()
            bits = low or (high shl 1)
            // 3) Insert our new user-bit at position i
            if (value) setBit(i) else clearBit(i)
            // 4) If the very top bit was set, or we already have a tail, carry feedOut into bit 0 of the next word
            if (feedOut || next != null) {
                ensureNext()
                (next as ChunkedBitSet).insertBit(0, feedOut)
            }
        }
    }

    fun removeBit(i: Int): Boolean {
        if (i >= 64) {
            ensureNext()
            // An index past the chain appends an empty word first, so the result is false.
            return (next as ChunkedBitSet).removeBit(i - 64)
        }
        val mask = (1L shl i)
        val removed = (bits and mask) != 0L

        // 1) Delete bit i, making a hole
        bits = bits and mask.inv()

        // 2) Shift bits from (i+1..63) right by 1
        val low = mask - 1L
        // Bit 0 of the masked value is always clear, so rotating acts as an unsigned shift and
        // leaves bit 63 free for the carry. For example, removing i = 1 from 0b1110 returns true
        // and leaves 0b110.
        val high = java.lang.Long.rotateRight(bits and low.inv(), 1)

        // 3) Combine low half (unchanged) + shifted high half
        bits = (bits and low) or high

        // 4) If there’s a next word, carry its bit-0 into bit-63 then remove it there
        val nxt = next as ChunkedBitSet?
        if (nxt != null) {
            if (nxt.getBit(0)) {
                setBit(63)
            }
            (next as ChunkedBitSet).removeBit(0)
        }
        return removed
    }

    /**
     * Only kind 1 prints bits. Following words come first, joined by "xx", and toBinaryString
     * drops each word's leading zeros.
     */
    override fun toString(): String {
        return when (kind) {
            1 -> if (next == null) {
                java.lang.Long.toBinaryString(bits)
            } else {
                (next as ChunkedBitSet).toString() + "xx" + java.lang.Long.toBinaryString(bits)
            }
            else -> super.toString()
        }

    }
}

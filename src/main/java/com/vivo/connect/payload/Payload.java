package com.vivo.connect.payload;

import android.os.ParcelFileDescriptor;

import com.google.gson.annotations.SerializedName;
import com.vivo.connect.check.Preconditions;
import com.vivo.connect.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Transmission data object.
 */
public class Payload {
    /**
     * Service id
     */
    @SerializedName("service_id")
    public String serviceId;
    /**
     * target device id
     */
    @SerializedName("target_id")
    public String targetId;
    /**
     * Payload data ID
     */
    @SerializedName("id")
    public long id;
    /**
     * Payload type
     */
    @SerializedName("type")
    public final int type;
    /**
     * Bytes data
     */
    @SerializedName("bytes")
    public final byte[] bytes;
    /**
     * File data
     */
    @SerializedName("file")
    public final FileSource file;

    /**
     * Input stream data
     */
    @SerializedName("stream")
    public final Stream stream;

    /**
     * Additional data
     */
    @SerializedName("extra_info")
    public String extraInfo;

    /**
     * Constructor that takes in all members as parameters
     * @param id
     * @param type
     * @param bytes
     * @param file
     * @param stream
     */
    public Payload(long id, int type, byte[] bytes, FileSource file, Stream stream) {
        // Values are stored as given. The byte array is not copied, so later changes by the caller
        // show up in the payload.
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.file = file;
        this.stream = stream;
    }

    /**
     * Service id
     * @param serviceId
     */
    public void setServiceId(String serviceId){
        this.serviceId = serviceId;
    }

    /**
     * target device id
     * @param targetId
     */
    public void setTargetId(String targetId){
        this.targetId = targetId;
    }

    /**
     * Additional data
     * @param extraInfo
     */
    public void setExtraInfo(String extraInfo){
        this.extraInfo = extraInfo;
    }

    /**
     * Return the service id
     * @return serviceId
     */
    public String getServiceId(){
        return serviceId;
    }

    /**
     * Return to target device id
     * @return targetId
     */
    public String getTargetId(){
        return targetId;
    }

    /**
     * Return to Payload data ID
     * @return id
     */
    public long getId() {
        return id;
    }

    /**
     * Return to the Payload data type
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * Return to bytes data
     * @return bytes
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Return to file data
     * @return file
     */
    public FileSource getFile() {
        return file;
    }

    /**
     * Return to stream data
     * @return stream
     */
    public Stream getStream() {
        return stream;
    }


    /**
     * Data with bytes type
     * @param bytes
     * @return Payload
     */
    public static Payload fromBytes(byte[] bytes) {
        // A null array is rejected before an id is drawn. fromBytesWithId does no such check.
        Preconditions.checkNotNull(bytes, "Cannot create a Payload from null bytes.");
        // The id is the lower 64 bits of a random UUID. A collision is unlikely but not excluded.
        long id = UUID.randomUUID().getLeastSignificantBits();
        return Payload.fromBytesWithId(bytes, id);
    }

    /**
     * Data with bytes type and id
     * @param bytes
     * @param id
     * @return Payload
     */
    public static Payload fromBytesWithId(byte[] bytes, long id) {
        // Type 1 marks a bytes payload. file and stream stay null.
        return new Payload(id, 1, bytes, null, null);
    }

    /**
     * File source
     */
    public static class FileSource {
        @SerializedName("java_file")
        public File file;

        /**
         * Return to file source
         * @return File
         */
        public File getFile() {
            return file;
        }
    }

    /**
     * Stream source
     */
    public static class Stream {
        /**
         * input
         */
        public transient InputStream inputStream;
        /**
         * output
         */
        public OutputStream outputStream;

        /**
         * transient, so Gson neither writes nor reads the descriptors or the input stream.
         */
        @SerializedName("parcel_fd")
        public transient ParcelFileDescriptor[] parcelFds;

        /**
         * flush stops once this many bytes are written. With size 0 or less it writes nothing and
         * still returns true.
         */
        @SerializedName("size")
        public long size;

        /**
         * Whether to stop or not
         */
        public boolean stopped;

        /**
         * Close the streams
         */
        private synchronized void closeStreams() {
            // Each stream is closed in its own try, so a failure on input still lets output close.
            // Fields are nulled only after a successful close, which makes a repeat call a no-op.
            Logger.info("Stream","closeStream");
            try {
                Logger.info("Stream","inputStream=" + inputStream + ", outputStream=" + outputStream);
                if(inputStream != null){
                    inputStream.close();
                    inputStream = null;
                }
                Logger.info("Stream","close stream end");
            } catch (IOException e){
                Logger.errorWithoutThrowable("Stream","close stream error:" + e.toString());
            }
            try {
                if(outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                Logger.info("Stream","close outputStream end");
            } catch (IOException e){
                Logger.errorWithoutThrowable("Stream","close outputStream error:" + e.toString());
            }
        }

        /**
         * Return to parcelFds
         * @return parcelFds
         */
        public ParcelFileDescriptor[] getParcelFds() {
            return parcelFds;
        }

        /**
         * Create the pipe the stream is sent through: index 0 is the read end handed to the
         * service, index 1 the write end that flush writes to.
         * @return parcelFds
         */
        public ParcelFileDescriptor[] createDescriptors() throws IOException {
            parcelFds = ParcelFileDescriptor.createPipe();
            return parcelFds;
        }

        /**
         * Return the writable parcelFd
         * @return ParcelFileDescriptor
         */
        public ParcelFileDescriptor getWriteFd() {
            // Index 1 is used as the write end. This throws if parcelFds is null or has fewer than
            // two entries.
            return parcelFds[1];
        }

        /**
         * flush data
         */
        public boolean flush() {
            // The output stream is not checked here, because flush creates it below.
            if(inputStream == null || parcelFds == null){
                Logger.error("Stream","flush error",new Throwable("input or output is null!"));
                return false;
            }
            Logger.info("Stream","inputstream size:" + size);
            InputStream input = inputStream;
            // Stored in the field so that closeStreams, including the call from stopFlush, closes
            // it and with it the write descriptor.
            OutputStream output = outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(getWriteFd());
            // 20480 bytes are read per round.
            byte[] buffer = new byte[20480];
            long totalWriteCount = 0;
            try{
                // The loop ends on stop, on end of input, or once size bytes have been written.
                while(!stopped) {
                    // Checked before the first read so that a size of 0 reads nothing.
                    if(totalWriteCount >= size){
                        break;
                    }
                    int count = input.read(buffer);
                    if (count == -1){
                        break;
                    }
                    output.write(buffer,0,count);

                    totalWriteCount += count;
                    // The last chunk is written whole even past size. With size 30000 and
                    // 20480-byte reads, 40960 bytes go out if the input has them.
                    if(totalWriteCount >= size){
                        Logger.info("Stream","flush end");
                        break;
                    }
                }
            }catch(IOException e){
                Logger.error("Stream","flush error",e);
                return false;
            }
            finally {
                // Runs on every exit, failure included, and also closes the caller's input stream.
                closeStreams();
                Logger.info("Stream","flush finally");
            }
            // Also true when stopped early or when input ended before size bytes.
            return true;

        }

        /**
         * stop data transfer
         */
        public void stopFlush() {
            Logger.info("Stream","stopFlush");
            // The flag is set first so the flush loop exits at its next check.
            stopped = true;
            closeStreams();
        }

    }
}

package ca.ralvivio.util1.http.download;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Passes every call to the channel it wraps, for a subclass to watch or stop the reads.
 */
public class MyReadableByteChannel implements ReadableByteChannel {

	private final ReadableByteChannel channel;

	public MyReadableByteChannel(ReadableByteChannel channel) {
		this.channel = channel;
	}

	@Override
	public int read(ByteBuffer dst) throws IOException {
		return this.channel.read(dst);
	}

	@Override
	public boolean isOpen() {
		return this.channel.isOpen();
	}

	@Override
	public void close() throws IOException {
		this.channel.close();
	}
}

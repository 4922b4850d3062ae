/*
 * Thread that copies each line of a reader to standard output until end of stream, then closes the
 * reader; any exception ends it silently.
 */
import java.io.BufferedReader;

class ErrReader extends Thread {
	public BufferedReader res;

	public ErrReader(BufferedReader r) {
		res = r;
	}

	public void run() {
		String str = null;

		try {
			while ((str = res.readLine()) != null) {
				System.out.println(str);
			}
			res.close();
		} catch (Exception e) {
		}
	}
}

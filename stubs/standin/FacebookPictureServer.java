// Stand-in for Facebook's profile picture service: not the real service; answers
// http://graph.facebook.example/<id>/picture with a small PNG drawn for that id.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class FacebookPictureServer implements HttpHandler {

	private static final Pattern PICTURE = Pattern.compile("/([^/]+)/picture");
	private static final int SIZE = 50;

	public void handle(HttpExchange exchange) throws IOException {
		Matcher matcher = PICTURE.matcher(exchange.getRequestURI().getPath());
		if (!matcher.matches()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] png = picture(matcher.group(1));
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		// Answers 200 with the PNG itself, where Facebook's picture endpoint redirects to the
		// image.
		exchange.sendResponseHeaders(200, png.length);
		OutputStream out = exchange.getResponseBody();
		out.write(png);
		out.close();
	}

	// A square of the id's colour with a white centre
	private static byte[] picture(String id) throws IOException {
		int colour = id.hashCode() & 0xffffff;
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				boolean centre = Math.abs(x - SIZE / 2) < SIZE / 4 && Math.abs(y - SIZE / 2) < SIZE / 4;
				image.setRGB(x, y, centre ? 0xffffff : colour);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}

/*
 * Stand-in for the driver service at driver-service.example, whose PHP scripts under /msg/ can't be
 * had here: the JDK's HTTPS server on 127.0.0.1 port 443 with the three scripts the app posts its forms to,
 * over the drivers data file (phone,driver_id). Its self-signed certificate for driver-service.example is in
 * driver-service.p12 beside that file (password driver-service); the app's JVM trusts it as its trust store.
 * What it hands out and stores it keeps in memory and prints.
 * Alone: java stubs/driver-service/driverservice/DriverService.java stubs/drivers.csv
 */
package driverservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DriverService {
	final Map<String, String> drivers = new HashMap<>(); // phone -> driver_id
	public final Map<String, String> codes = new ConcurrentHashMap<>(); // phone -> code sent in place of the SMS
	public final Map<String, String> regIds = new ConcurrentHashMap<>(); // phone -> regId of a registered driver
	public final Map<String, String> positions = new ConcurrentHashMap<>(); // regId -> "latitude,longitude"
	final Random random = new SecureRandom();
	HttpsServer server;

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		start(Path.of(args.length > 0 ? args[0] : "stubs/drivers.csv"));
	}

	public static DriverService start(Path driversFile) throws IOException, GeneralSecurityException {
		DriverService service = new DriverService();
		for (String line : Files.readAllLines(driversFile)) {
			String[] fields = line.split(",");
			if (!line.startsWith("#") && fields.length == 2) {
				service.drivers.put(fields[0].trim(), fields[1].trim());
			}
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(driversFile.resolveSibling("driver-service.p12").toFile(), "driver-service".toCharArray()),
				"driver-service".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		service.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		service.server.setHttpsConfigurator(new HttpsConfigurator(tls));
		service.server.createContext("/msg/checkPhone.php", exchange -> answer(exchange, service::checkPhone));
		service.server.createContext("/msg/register.php", exchange -> answer(exchange, service::register));
		service.server.createContext("/msg/updateLocation.php", exchange -> answer(exchange, service::updateLocation));
		service.server.start();
		System.out.println("driver service stand-in: 127.0.0.1:443, " + service.drivers.size() + " drivers");
		return service;
	}

	public void stop() {
		server.stop(0);
	}

	String checkPhone(Map<String, String> form) {
		String phone = form.get("phone");
		String driverId = drivers.get(phone);
		if (driverId == null) {
			return "{\"verified\":100,\"code\":\"\"}";
		}
		if (regIds.containsKey(phone)) {
			return "{\"verified\":1,\"code\":\"\",\"driver_id\":\"" + driverId + "\"}";
		}
		String code = String.valueOf(10000 + random.nextInt(90000));
		codes.put(phone, code);
		System.out.println("checkPhone.php: code " + code + " for " + phone);
		return "{\"verified\":0,\"code\":\"" + code + "\",\"driver_id\":\"" + driverId + "\"}";
	}

	String register(Map<String, String> form) {
		String phone = form.get("phone");
		String regId = form.get("regId");
		if (!drivers.containsKey(phone) || regId == null) {
			return "{\"success\":0,\"message\":\"no driver with that phone\"}";
		}
		regIds.put(phone, regId);
		System.out.println("register.php: regId " + regId + " for " + phone);
		return "{\"success\":1}";
	}

	String updateLocation(Map<String, String> form) {
		String regId = form.get("regId");
		if (!regIds.containsValue(regId)) {
			return "{\"success\":0,\"message\":\"no driver with that regId\"}";
		}
		String position = form.get("latitude") + "," + form.get("longitude");
		positions.put(regId, position);
		System.out.println("updateLocation.php: " + regId + " at " + position);
		return "{\"success\":1}";
	}

	static void answer(HttpExchange exchange, Function<Map<String, String>, String> script) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : null);
		}
		byte[] body = script.apply(form).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}

package com.mt.mtstar.common.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Identifies this machine (upgrade and evaluation requests).
 */
public class MachineIdUtils {

	private final static Logger logger = LoggerFactory.getLogger(MachineIdUtils.class);

	private MachineIdUtils() {
	}

	/**
	 * @param macAddress the MAC address to derive the id from; null for this machine's
	 * @return a stable id made from the MAC address and the computer name
	 */
	public static String getId(String macAddress) {
		String mac = macAddress == null ? getMacAddress() : macAddress;
		String seed = new StringBuilder(mac).append('|').append(getComputerName()).toString();
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * @return the MAC address (XX-XX-XX-XX-XX-XX) of the interface with the server's IPv4 address, else of the
	 *         first interface that has one; "" when none
	 */
	public static String getMacAddress() {
		try {
			InetAddress address = IPUtils.getAddress(true);
			NetworkInterface ni = address == null ? null : NetworkInterface.getByInetAddress(address);
			byte[] mac = ni == null ? null : ni.getHardwareAddress();
			if (mac == null) {
				for (NetworkInterface other : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					if (!other.isLoopback() && other.getHardwareAddress() != null) {
						mac = other.getHardwareAddress();
						break;
					}
				}
			}
			if (mac == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mac.length; i++) {
				sb.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i]));
			}
			return sb.toString();
		} catch (SocketException e) {
			logger.error("Cannot get the MAC address.", e);
			return "";
		}
	}

	public static String getComputerName() {
		String name = System.getenv("COMPUTERNAME");
		if (name == null || name.isEmpty()) {
			name = System.getenv("HOSTNAME");
		}
		if (name == null || name.isEmpty()) {
			try {
				name = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				logger.error("Cannot get the computer name.", e);
				name = "";
			}
		}
		return name;
	}
}

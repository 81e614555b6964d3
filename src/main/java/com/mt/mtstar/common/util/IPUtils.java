package com.mt.mtstar.common.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPUtils {

	private final static Logger logger = LoggerFactory.getLogger(IPUtils.class);

	private IPUtils() {
	}

	/**
	 * @param isIPv4 true for an IPv4 address only
	 * @return the address of this machine on its network: the first non-loopback address of an interface that is
	 *         up, else the address of the local host name
	 */
	public static String getIPAddress(boolean isIPv4) {
		InetAddress address = getAddress(isIPv4);
		if (address != null) {
			return address.getHostAddress();
		}
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			logger.error("Cannot get the local host address.", e);
			return "127.0.0.1";
		}
	}

	static InetAddress getAddress(boolean isIPv4) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback() || ni.isVirtual()) {
					continue;
				}
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (a.isLoopbackAddress() || a.isLinkLocalAddress() || (isIPv4 && !(a instanceof Inet4Address))) {
						continue;
					}
					return a;
				}
			}
		} catch (SocketException e) {
			logger.error("Cannot list the network interfaces.", e);
		}
		return null;
	}
}

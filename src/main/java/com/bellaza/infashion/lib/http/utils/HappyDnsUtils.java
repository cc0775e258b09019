package com.bellaza.infashion.lib.http.utils;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Builds the happy-dns manager used by the OkHttp client. Names are resolved by the system
 * resolver; happy-dns adds its cache and IP ordering on top.
 */
public class HappyDnsUtils {

	private static final int TTL_SECONDS = 600;

	public static DnsManager createDnsManager() {
		IResolver system = new IResolver() {
			@Override
			public Record[] resolve(Domain domain, NetworkInfo info) throws IOException {
				InetAddress[] addresses;
				try {
					addresses = InetAddress.getAllByName(domain.domain);
				} catch (UnknownHostException e) {
					return null;
				}
				long now = System.currentTimeMillis() / 1000;
				Record[] records = new Record[addresses.length];
				for (int i = 0; i < addresses.length; i++) {
					records[i] = new Record(addresses[i].getHostAddress(), Record.TYPE_A, TTL_SECONDS, now, Record.Source.System);
				}
				return records;
			}
		};
		return new DnsManager(NetworkInfo.normal, new IResolver[]{system});
	}
}

// Stand-in for CommonsWare's cwac-bus library, which no package registry serves: only what
// ThumbnailBus and ThumbnailAdapter call. A message goes, once, to the receivers whose filter
// the strategy matches.
package com.commonsware.cwac.bus;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBus<M, F, S extends AbstractBus.Strategy<M, F>> {

	public interface Strategy<M, F> {
		boolean isMatch(M message, F filter);
	}

	public interface Receiver<M> {
		void onReceive(M message);
	}

	private S strategy;
	private final List<Object[]> receivers = new ArrayList<Object[]>();

	public abstract M createMessage(String key);

	public void setStrategy(S strategy) {
		this.strategy = strategy;
	}

	public synchronized void register(F filter, Receiver<M> receiver) {
		receivers.add(new Object[] { filter, receiver });
	}

	@SuppressWarnings("unchecked")
	public void send(M message) {
		List<Object[]> matched = new ArrayList<Object[]>();
		synchronized (this) {
			for (Object[] r : receivers) {
				if (strategy.isMatch(message, (F) r[0])) {
					matched.add(r);
				}
			}
			receivers.removeAll(matched);
		}
		for (Object[] r : matched) {
			((Receiver<M>) r[1]).onReceive(message);
		}
	}
}

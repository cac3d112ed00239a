/*
 * Holds the active IWorker objects and acts as the network-side interface. getCommands gathers one
 * command per worker, and reciveAnswers hands the i-th answer back to the i-th worker. Additions
 * and removals are only queued, then applied at the start of getCommands, so the pool keeps the
 * same order from the command round to its matching answers. All methods are synchronized on the
 * pool.
 */
package p.alerts.client_api.workers;

import java.util.ArrayList;

import p.alerts.client_api.interf.IWorker;

import prime_tass.connect.client_api.interf.ISimpleNetworkInterface;

public class WorkersPool implements ISimpleNetworkInterface {

	protected ArrayList<IWorker> pool = new ArrayList<IWorker>();
	/**
	 * These are staging lists. Workers added or removed between rounds, including during
	 * reciveAnswers, leave the pool list untouched until the next getCommands call.
	 */
	protected ArrayList<IWorker> add_pool = new ArrayList<IWorker>();
	protected ArrayList<IWorker> del_pool = new ArrayList<IWorker>();

	protected boolean bVerbose = false;

	public synchronized void setVerbose(boolean b) {
		bVerbose = b;
	}

	public synchronized void assignNewWorkerToThePool(IWorker worker) {
		add_pool.add(worker);

	}

	public synchronized void removeWorkersFromThePool(IWorker worker) {
		del_pool.add(worker);
	}

	@Override
	public synchronized byte[][] getCommands() {
		while (!add_pool.isEmpty()) {
			IWorker w = add_pool.remove(0);
			pool.add(w);
			if (bVerbose) {
				System.out.println("Worker: " + w + " adding into pool. now pool size is=" + pool.size());
			}
		}
		while (!del_pool.isEmpty()) {
			IWorker w = del_pool.remove(0);
			// remove(Object) deletes only the first matching entry. A worker added twice keeps one
			// entry after a single removal.
			pool.remove(w);
			if (bVerbose) {
				System.out.println("Worker: " + w + " removing from the pool. now pool size is=" + pool.size());
			}
		}

		byte[][] req = new byte[pool.size()][];
		// Returns null rather than an empty array when no workers remain.
		if (req.length == 0)
			return null;

		for (int i = 0; i < pool.size(); i++) {
			IWorker w = pool.get(i);
			req[i] = w.getCommand();
			if (bVerbose) {
				System.out.println("[" + i + "] --> " + new String(req[i]));
			}

		}
		return req;
	}

	@Override
	public synchronized void reciveAnswers(byte[][] byteArray) {

		// The code assumes byteArray has at least pool.size() entries, indexed in the same order
		// as the last getCommands result. The pool itself is not changed during this loop, because
		// removals are queued.
		for (int i = 0; i < pool.size(); i++) {
			IWorker w = pool.get(i);

			if (bVerbose) {
				System.out.println("[" + i + "] <-- " + new String("bytes=" + byteArray[i].length));
			}
			w.reciveAnswer(byteArray[i]);
		}

	}

}

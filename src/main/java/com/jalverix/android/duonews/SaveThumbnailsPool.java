package com.jalverix.android.duonews;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Gère un pool de tâches
 * 
 *
 */
public class SaveThumbnailsPool {

	private int poolSize;
	private ArrayList<AsyncTask<List<Object>, Void, Void>> currentTasks;
	private ArrayList<Object> pendingTasks;

	/**
	 * 
	 * Constructeur
	 * 
	 * @param slots Nombre d'emplacement dans le pool
	 * 
	 */
	public SaveThumbnailsPool(int slots) {
		currentTasks = new ArrayList<AsyncTask<List<Object>,Void, Void>>();
		pendingTasks = new ArrayList<Object>();
		poolSize = slots;
	}

	/**
	 * 
	 * Retourne la taille du pool
	 * 
	 * @return int
	 * 
	 */
	public int getPoolSize() {
		return poolSize;
	}

	/**
	 * 
	 * Ajoute une tâche au pool et l'exécute, ou la met en attente si le pool est plein
	 * 
	 * @param task Tâche à effectuer
	 * @param params Paramètres de la tâche
	 * 
	 */
	public boolean addTask(AsyncTask<List<Object>, Void, Void> task, List<Object> ... params)
	{
		// At most poolSize tasks run at once. Extra tasks wait in arrival order.
		if (currentTasks.size() < poolSize) {
			currentTasks.add(task);
			
			// A varargs call with no arguments passes an empty array, not null, so this branch is
			// the usual one.
			if(params != null) {
				task.execute(params);
			} else {
				task.execute();
			}
		} else {
			// The task and its params are stored as a pair and unpacked by cast in
			// removeAndExecuteNext, so both sides must keep this layout.
			Object[] args = {task, params};
			
			pendingTasks.add(args);
		}
				
		return true;
	}

	/**
	 * 
	 * Retire une tâche du pool
	 * 
	 * @param task Tâche à retirer
	 * 
	 */
	public boolean removeTask(AsyncTask<List<Object>, Void, Void> task)
	{
		boolean found = false;

		if (currentTasks.contains(task)) {
			currentTasks.remove(task);
			found = true;
		}

		return found;
	}

	/**
	 * 
	 * Retire une tâche du pool puis exécute celle suivante s'il y en a une en attente
	 * 
	 * @param task Tâche à retirer
	 * 
	 */
	public boolean removeAndExecuteNext(AsyncTask<List<Object>, Void, Void> task)
	{
		// Queued tasks start only from here; removeTask alone never starts one.
		removeTask(task);

		if (pendingTasks.size() > 0) {
			if (currentTasks.size() < poolSize) {
				Object[] pendingTask = (Object[]) pendingTasks.get(0);
								
				pendingTasks.remove(pendingTask);

				addTask((AsyncTask<List<Object>,Void, Void>) pendingTask[0], (List[]) pendingTask[1]);
			}
		}

		// Always false, whether or not a pending task was started.
		return false;
	}
}

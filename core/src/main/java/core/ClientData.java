/*
 * Tracks clients as parallel arrays indexed by client number, and keeps the static
 * deTool.ClientLock array in step so each client has its own read/write lock at the same index.
 * add appends a client with fixed starting values and a fresh lock and returns its index. delete
 * removes the client's entry from every array, lock included. The lock array lives in deTool, so
 * it is shared by every ClientData instance, while the arrays here belong to one instance.
 */
package core;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ClientData
{
	public int length = 0;
	public String[] IP = new String[length];
	public int[] srcPort = new int[length];
	public int[] dstPort = new int[length];
	public int[] MaxThreads = new int[length];
	public Thread[] thread = new Thread[length];
	public PrintWriter[] Output = new PrintWriter[length];
	public BufferedReader[] Input = new BufferedReader[length];
	public int[] clientTFI = new int[length];
	public boolean[] FinishedSendingBasinData = new boolean[length];
	public int[] BasinEntriesReceived = new int[length];
	public long[] BasinEntryUpdateTime = new long[length];

	/**
	 * Constructing a ClientData replaces deTool.ClientLock with an empty array, discarding the
	 * locks of clients registered on any other instance, so lock indexes match this instance's
	 * clients only if it is built before any add.
	 */
	public ClientData()
	{
		deTool.ClientLock = new ReentrantReadWriteLock[0];
	}

	/**
	 * Only the IP and destination port come from the caller; the source port and thread limit
	 * start at 0, and the thread and both streams start at null.
	 */
	public synchronized int add(String myIP, int mydstPort)
	{
		length++;
		if (length == 1)
		{		
			IP = new String[length];
			srcPort = new int[length];
			dstPort = new int[length];
			MaxThreads = new int[length];
			thread = new Thread[length];
			Output = new PrintWriter[length];
			Input = new BufferedReader[length];
			clientTFI = new int[length];
			FinishedSendingBasinData = new boolean[length];
			BasinEntriesReceived = new int[length];
			BasinEntryUpdateTime = new long[length];
			deTool.ClientLock = new ReentrantReadWriteLock[length];
		}
		else
		{
			IP = (String[])deTool.ResizeArray(IP,length);
			srcPort = (int[])deTool.ResizeArray(srcPort,length);
			dstPort = (int[])deTool.ResizeArray(dstPort,length);
			MaxThreads = (int[])deTool.ResizeArray(MaxThreads,length);
			thread = (Thread[])deTool.ResizeArray(thread,length);
			Output = (PrintWriter[])deTool.ResizeArray(Output,length);
			Input = (BufferedReader[])deTool.ResizeArray(Input,length);
			clientTFI = (int[])deTool.ResizeArray(clientTFI,length);
			FinishedSendingBasinData = (boolean[])deTool.ResizeArray(FinishedSendingBasinData,length);
			BasinEntriesReceived = (int[])deTool.ResizeArray(BasinEntriesReceived,length);
			BasinEntryUpdateTime = (long[])deTool.ResizeArray(BasinEntryUpdateTime,length);			
			deTool.ClientLock = (ReentrantReadWriteLock[])deTool.ResizeArray(deTool.ClientLock,length);
		}

		IP[length-1] = myIP;
		srcPort[length-1] = 0;
		dstPort[length-1] = mydstPort;
		MaxThreads[length-1] = 0;
		thread[length-1] = null;
		Output[length-1] = null;
		Input[length-1] = null;
		// clientTFI starts at -1 and FinishedSendingBasinData starts true, with no basin entries
		// received and an update time of 0.
		clientTFI[length-1] = -1;
		FinishedSendingBasinData[length-1] = true;
		BasinEntriesReceived[length-1] = 0;
		BasinEntryUpdateTime[length-1] = 0;
		// The lock is created per client here, so deTool.ClientLock grows in step with the other
		// arrays and shares their index.
		deTool.ClientLock[length-1] = new ReentrantReadWriteLock();
		return(length-1);
	}

	/**
	 * The removed client's thread and streams are only dropped from the arrays; nothing here stops
	 * or closes them.
	 */
	public synchronized void delete(int index)
	{
		if (index < 0 || index > length - 1) return;
		length--;
		String[] tIP = new String[length];
		int[] tstrcPort = new int[length];
		int[] tdstPort = new int[length];
		int[] tMaxThreads = new int[length];
		Thread[] tthread = new Thread[length];
		PrintWriter[] tOutput = new PrintWriter[length];
		BufferedReader[] tInput = new BufferedReader[length];
		int[] tclientTFI = new int[length];
		boolean[] tFinishedSendingBasinData = new boolean[length];
		int[] tBasinEntriesReceived = new int[length];
		long[] tBasinEntryUpdateTime = new long[length];
		ReentrantReadWriteLock[] tClientLock = new ReentrantReadWriteLock[length];
		
		if (length > 0)
		{
			int j = 0;
			for (int i = 0; i < length+1; i++)
			{
				if (i != index)
				{						
					tIP[j] = IP[i];
					tstrcPort[j] = srcPort[i];
					tdstPort[j] = dstPort[i];
					tMaxThreads[j] = MaxThreads[i];
					tthread[j] = thread[i];
					tOutput[j] = Output[i];
					tInput[j] = Input[i];
					tclientTFI[j] = clientTFI[i];
					tFinishedSendingBasinData[j] = FinishedSendingBasinData[i];
					tBasinEntriesReceived[j] = BasinEntriesReceived[i];
					tBasinEntryUpdateTime[j] = BasinEntryUpdateTime[i];
					// Moving each existing lock object along with the rest keeps every surviving
					// client paired with the same lock; a thread still holding the removed
					// client's lock keeps that object, which is no longer in the array.
					tClientLock[j] = deTool.ClientLock[i];
					j++;
				}
			}
		}

		IP = tIP;
		srcPort = tstrcPort;
		dstPort = tdstPort;
		MaxThreads = tMaxThreads;
		thread = tthread;
		Output = tOutput;
		Input = tInput;
		clientTFI = tclientTFI;
		FinishedSendingBasinData = tFinishedSendingBasinData;
		BasinEntriesReceived = tBasinEntriesReceived;
		BasinEntryUpdateTime = tBasinEntryUpdateTime;
		deTool.ClientLock = tClientLock;
	}
}

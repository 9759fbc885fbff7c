// Stand-in for the support library's android.support.v4.util.ArrayMap, which no registry serves
// here: the served AsymmetricGridView 2.0.1 adapter creates one and uses it as a java.util.Map.
// It hands on to androidx.collection.ArrayMap.
package android.support.v4.util;

public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V>
{
	public ArrayMap()
	{
	}
}

package il.co.calrivia.ten.utils

/**
 * Base for a companion object that builds one instance of T from an argument of type A, on the
 * first call to getInstance. Later calls return that instance whatever argument they pass.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val existing = instance
        if (existing != null) {
            return existing
        }
        return synchronized(this) {
            val created = instance
            if (created != null) {
                created
            } else {
                val newInstance = creator!!(arg)
                instance = newInstance
                creator = null
                newInstance
            }
        }
    }
}

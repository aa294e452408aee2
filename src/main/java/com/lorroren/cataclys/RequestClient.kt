package com.lorroren.cataclys

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApiResponse(private val body: String) {

    fun content() = body

}

class RequestClient {

    // A GET on an IO thread; a bad address or a failed connection throws
    suspend fun request(url: String): ApiResponse = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            ApiResponse(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

}

// Stand-in for firebase-common-ktx's Firebase: the receiver of the analytics and remoteConfig entry points.
package com.google.firebase.ktx

object Firebase

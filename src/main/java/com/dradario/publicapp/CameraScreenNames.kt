package com.dradario.publicapp

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.dradario.publicapp.model.GetImageTypeResponse
import com.dradario.publicapp.model.GetImageTypeResult
import com.dradario.publicapp.model.ImageCategoryType
import com.dradario.publicapp.model.RemoteSurveyingDB

// The camera screens' names for members written under other names.

/** FragmentTransaction's replace and commit. */
fun FragmentTransaction.s(containerViewId: Int, fragment: Fragment): FragmentTransaction = replace(containerViewId, fragment)

fun FragmentTransaction.j(): Int = commit()

fun NewTakePhotoFragment.Companion.newInstance() = createFragment()

fun GetImageTypeResponse.getGetImageTypeResult() = getImageTypeResult

fun GetImageTypeResult.getImageTypeList() = imageTypeList

fun ImageCategoryType.getImageTypeID() = imageTypeID

fun ImageCategoryType.getMaxNumber() = maxNumber

fun ImageCategoryType.getParentId() = parentId

fun RemoteSurveyingDB.getAttachmentPath() = attachmentPath

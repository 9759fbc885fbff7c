package com.melralia.flashtalk.data;

import android.graphics.Rect;

import com.melralia.flashtalk.view.floting.EmoticonView;

/**
 * Per-emoticon record of the move being checked: the range to test, edge transition, next and
 * current edge, and rotation direction.
 */
public class WillMoveInfo {
	/** 확인할 범위 **/
	public Rect rect = null;
	
	/** 이동하는 이모티콘의 인덱스 **/
	public int emoticonIndex = -1;
	/** 변경되는 모서리 방향 **/
	public ChangeEdge changeEdge = ChangeEdge.None;
	/** 다음 이동에 대한 모서리 **/
	public EmoticonView.EdgeDirection moveEdge = EmoticonView.EdgeDirection.None;
	/** 현재 이동한 모서리 **/
	public EmoticonView.EdgeDirection curEdge = moveEdge;
	/** 이동 방향 설정 **/
	public MoveDirection moveDirection = MoveDirection.None;

	/**
	 * Fields initialize in declaration order, so curEdge starts as None, taken from moveEdge
	 * before anything changes it; rect starts null.
	 */
	public WillMoveInfo(int index){
		this.emoticonIndex = index;
	}
	
	public enum MoveDirection{
		None,
		Clockwise, // 시계방향 이동
		AntiClockwise // 반시계방향 이동
	}
	public enum ChangeEdge{
		None,
		LeftToTop,
		LeftToBottom,
		
		RightToTop,
		RightToBottom,
		
		TopToRight,
		TopToLeft,
		
		BottomToLeft,
		BottomToRight
	}
}
